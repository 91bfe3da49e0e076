/*
 * Single-method listener handed one boolean flag, fSuccess, about a file download.
 */
package com.dalvetra.commonlibrary.utils;

public interface IDownloadFileUI
{
    public void OnFileDownloaded(boolean fSuccess);
}
