package com.tnkfactory.ad.pub.tracking;

/**
 * 광고 서버가 오류 응답(p == 11)을 보냈을 때.
 */
public final class ServerException extends RuntimeException {
    /**
     * This is unchecked, so it passes through callers without declarations. RequestThread catches
     * it like any Throwable.
     */
    public ServerException(String message) {
        super(message);
    }
}
