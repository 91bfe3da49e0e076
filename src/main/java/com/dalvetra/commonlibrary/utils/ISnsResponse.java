/*
 * Two-way result: an int type plus an id on success, an error string otherwise.
 */
package com.dalvetra.commonlibrary.utils;

public interface ISnsResponse
{
    public abstract void OnSnsSignSuccess(int iSnsType, String id);
    public abstract void OnSnsSignFail(String sErr);
}
