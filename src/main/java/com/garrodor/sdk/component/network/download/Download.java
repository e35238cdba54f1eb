/*
 * Immutable download task assembled through Builder; execute hands the task and the callback to
 * the HttpService that was given to the Builder.
 */
package com.garrodor.sdk.component.network.download;

import com.garrodor.sdk.component.network.HttpService;

/**
 * 下载任务：把url的内容写入savePath
 */
public final class Download {
    private final HttpService service;
    public final String url;
    public final String savePath;

    /**
     * Copies the builder's values, so later changes to the builder do not affect this task.
     */
    private Download(Builder builder) {
        this.service = builder.service;
        this.url = builder.url;
        this.savePath = builder.savePath;
    }

    public void execute(IDownloadCallback callback) {
        service.executeDownload(this, callback);
    }

    /**
     * Does no checks: url and savePath stay null if unset, and build may be called more than once.
     */
    public static class Builder {
        private final HttpService service;
        private String url;
        private String savePath;

        public Builder(HttpService service) {
            this.service = service;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Download build() {
            return new Download(this);
        }
    }
}
