/*
 * Listener for one Download's progress and final outcome; every method receives the Download it
 * concerns.
 */
package com.garrodor.sdk.component.network.download;

/**
 * 下载回调，total在服务器没有给出长度时为-1
 */
public interface IDownloadCallback {
    void onDownloading(Download download, long current, long total);

    void onDownloadSuccess(Download download, String savePath);

    void onDownloadFailure(Download download, Throwable e);
}
