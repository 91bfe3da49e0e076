/*
 * Receives NetworkTask and NetworkGetTask bodies, possibly null, with mode and pt passed through.
 */
package com.dalvetra.commonlibrary.utils;

public interface INetworkTask
{
    public void OnNetworkResult(String json, int mode, String pt);
}
