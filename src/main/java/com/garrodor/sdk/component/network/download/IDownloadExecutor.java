/*
 * Runs a Download and reports progress and outcome to the given callback.
 */
package com.garrodor.sdk.component.network.download;

/**
 * 下载执行器
 */
public interface IDownloadExecutor {
    void executeDownload(Download download, IDownloadCallback callback);
}
