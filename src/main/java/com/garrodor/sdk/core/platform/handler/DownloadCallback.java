/*
 * Turns download events into messages for an UpdateHandler's UI handler, so they are handled on
 * its looper thread: 101 carries a percentage, 102 the saved path and 103 the error text.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.download.IDownloadCallback;

public final class DownloadCallback implements IDownloadCallback {
    public final UpdateHandler owner;

    public DownloadCallback(UpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloading(Download request, long downloaded, long length) {
        // The percentage is downloaded/length scaled to 0-100 and truncated; e.g. 512 of 2048
        // bytes gives 25.
        owner.getHandler().obtainMessage(101,
                (int) ((float) downloaded / length * 100)).sendToTarget();
    }

    @Override
    public final void onDownloadSuccess(Download request, String path) {
        owner.getHandler().obtainMessage(102, path).sendToTarget();
    }

    @Override
    public final void onDownloadFailure(Download request, Throwable e) {
        owner.getHandler().obtainMessage(103, e.getMessage()).sendToTarget();
    }
}
