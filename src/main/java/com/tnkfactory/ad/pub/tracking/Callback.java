package com.tnkfactory.ad.pub.tracking;

/**
 * Receives the outcome of an asynchronous call through onResult or onError.
 */
public abstract class Callback {
	/**
	 * 결과처리
	 * @param object 결과
	 */
	public abstract void onResult(Object object);

	/**
	 * 예외처리
	 * @param t 발생한 예외
	 */
	public abstract void onError(Throwable t);
}
