/*
 * Creates the default executors; each call returns a new OkHttpExecutor with the given timeout, so
 * request and download executors are separate instances.
 */
package com.garrodor.sdk.component.network;

import com.garrodor.sdk.component.network.download.IDownloadExecutor;
import com.garrodor.sdk.component.network.request.IRequestExecutor;

final class DefaultsFactory {
    private DefaultsFactory() {
    }

    static IRequestExecutor getDefaultRequestExecutor(int timeout) {
        return new OkHttpExecutor(timeout);
    }

    static IDownloadExecutor getDefaultDownloadExecutor(int timeout) {
        return new OkHttpExecutor(timeout);
    }
}
