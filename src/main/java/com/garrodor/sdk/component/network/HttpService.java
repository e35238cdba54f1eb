/*
 * Holds one shared HTTP configuration: a host, a global callback, global header and parameter
 * providers, and the executors that perform requests and downloads. A caller configures a Builder
 * and calls build, which fills in a 10-second timeout and default executors for anything left
 * unset. The resulting service hands out Request and Download builders bound to itself. When a
 * request runs, the global callback and the per-call callback are combined into one set, which is
 * told that the request will start and is then passed to the request executor to report the
 * outcome.
 */
package com.garrodor.sdk.component.network;

import android.text.TextUtils;

import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.download.IDownloadCallback;
import com.garrodor.sdk.component.network.download.IDownloadExecutor;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.IRequestCallbackSet;
import com.garrodor.sdk.component.network.request.IRequestExecutor;
import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.component.network.request.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * http请求类
 */
public final class HttpService {
    // 全局主机地址
    private final String host;
    // 全局回调
    private final IRequestCallback globalCallback;
    // 请求执行器
    private final IRequestExecutor requestExecutor;
    // 下载执行器
    private final IDownloadExecutor downloadExecutor;
    // 全局请求头
    public final List<IRequestParams> globalHeaders;
    // 全局请求参数
    public final List<IRequestParams> globalParams;

    /**
     * Takes the builder's values as they are. The header and parameter lists stay null when
     * nothing was added, and they are the builder's own list objects, so later additions through
     * the builder also show up here. The host may be null; only requestWithPath rejects that.
     */
    public HttpService(Builder builder) {
        this.host = builder.host;

        this.globalCallback = builder.globalCallback;

        this.requestExecutor = builder.requestExecutor;
        this.downloadExecutor = builder.downloadExecutor;

        this.globalHeaders = builder.globalHeaders;
        this.globalParams = builder.globalParams;
    }

    private String generateUrl(String url) {
        // Adds a slash only when neither side has one, and drops one when both have it: host "h"
        // with path "p" gives "h/p", and host "h/" with path "/p" gives "h/p".
        if (host.endsWith("/") && url.startsWith("/")) {
            url = url.substring(1);
        }
        url = host + (host.endsWith("/") || url.startsWith("/") ? "" : "/") + url;
        return url;
    }

    public Download.Builder downloadWithUrl(final String url) {
        return new Download.Builder(this).url(url);
    }

    public void executeDownload(Download download, IDownloadCallback callback) {
        // Passes straight through with no global callback added, unlike executeRequest. The
        // callback may be null, and the OkHttp executor checks for that on every download event.
        downloadExecutor.executeDownload(download, callback);
    }

    public void executeRequest(Request request, IRequestCallback callback) {
        // The global callback is placed before the caller's callback in the set.
        IRequestCallbackSet callbackSet = new IRequestCallbackSet(new IRequestCallback[]{globalCallback, callback}); // 处理回调
        // 分发请求预备启动回调
        callbackSet.onWillStart(request);

        // onWillStart has already run on the calling thread by this point, so listeners see the
        // request before any network work starts.
        requestExecutor.executeRequest(request, callbackSet); // 执行请求
    }

    public Request.Builder requestWithPath(final String path) {
        // Relative paths need a host, so a null or empty host fails here; otherwise an empty host
        // would turn path "p" into "/p".
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("未设置HttpService的Host");
        }
        return new Request.Builder(this).url(generateUrl(path));
    }

    public Request.Builder requestWithUrl(final String url) {
        // The full URL is used unchanged and the host is skipped, so this works even when no host
        // was set.
        return new Request.Builder(this).url(url);
    }

    /**
     * Fluent builder in which every setter returns this and can be called in any order before
     * build. Calling build twice gives both services the same header and parameter list objects.
     */
    public static class Builder {
        // 主机地址
        private String              host;
        // 全局回调
        private IRequestCallback    globalCallback;
        // 超时时间
        private int                 timeout;
        // 请求执行器
        private IRequestExecutor    requestExecutor;
        // 下载执行器
        private IDownloadExecutor   downloadExecutor;
        // 存储公共的请求头对象，添加一次header后，后续执行中无需再次添加
        private List<IRequestParams> globalHeaders;
        // 公共的请求参数对象
        private List<IRequestParams> globalParams;

        /************************** 公共方法 ****************************/
        private void initEmptyFieldsWithDefaultValues() {
            // Zero or negative timeouts fall back to 10. The value is only passed to the default
            // executors, so it has no effect when the caller supplies both executors.
            if (timeout <= 0) {
                timeout = 10;
            }

            if (requestExecutor == null) {
                requestExecutor = DefaultsFactory.getDefaultRequestExecutor(timeout);
            }

            if (downloadExecutor == null) {
                downloadExecutor = DefaultsFactory.getDefaultDownloadExecutor(timeout);
            }
        }

        public HttpService build() {
            // Defaults are written into the builder itself before the service copies its fields.
            initEmptyFieldsWithDefaultValues();
            return new HttpService(this);
        }
        /************************** 公共方法 ****************************/

        /************************** header ****************************/
        public Builder addGlobalHeaders(IRequestParams... headers) {
            // Null or empty varargs leave the list untouched, and it may still be null. Null
            // elements are skipped, while order and duplicates are kept.
            if (headers != null && headers.length > 0) {
                if (this.globalHeaders == null) {
                    this.globalHeaders = new ArrayList<IRequestParams>();
                }
                for (IRequestParams header : headers) {
                    if (header == null) {
                        continue;
                    }
                    this.globalHeaders.add(header);
                }
            }
            return this;
        }

        /**
         * Same rules as addGlobalHeaders: the list is created on first use, nulls are skipped, and
         * order and duplicates are kept.
         */
        public Builder addGlobalParams(IRequestParams... params) {
            if (params != null && params.length > 0) {
                if (this.globalParams == null) {
                    this.globalParams = new ArrayList<IRequestParams>();
                }
                for (IRequestParams param : params) {
                    if (param == null) {
                        continue;
                    }
                    this.globalParams.add(param);
                }
            }
            return this;
        }
        /************************** header ****************************/

        public Builder globalCallback(IRequestCallback globalCallback) {
            this.globalCallback = globalCallback;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder requestExecutor(IRequestExecutor requestExecutor) {
            this.requestExecutor = requestExecutor;
            return this;
        }

        public Builder downloadExecutor(IDownloadExecutor downloadExecutor) {
            this.downloadExecutor = downloadExecutor;
            return this;
        }

        public Builder timeout(int timeout) {
            // Stored as given; non-positive values are replaced when build runs.
            this.timeout = timeout;
            return this;
        }
    }
}
