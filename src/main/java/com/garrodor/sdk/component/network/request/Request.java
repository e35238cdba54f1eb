/*
 * Describes one HTTP call assembled by Builder, which folds the HttpService's global params and
 * headers in at build time; execute passes the request and the callback to that service. The
 * fields are public and final, but the two maps are the builder's own mutable maps, so a builder
 * reused after build changes the requests it already produced.
 */
package com.garrodor.sdk.component.network.request;

import com.garrodor.sdk.component.network.HttpService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次请求：url、参数、请求头和方法，参数和请求头先取HttpService的全局值
 */
public final class Request {
    private final HttpService service;
    public final String url;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final HttpMethod method;
    public final Object userObject;

    private Request(Builder builder) {
        this.service = builder.service;
        this.url = builder.url;
        this.params = builder.params;
        this.headers = builder.headers;
        this.method = builder.method;
        this.userObject = builder.userObject;
    }

    public String getUrl() {
        return url;
    }

    public void execute(IRequestCallback callback) {
        service.executeRequest(this, callback);
    }

    public enum HttpMethod {
        GET, POST
    }

    public static class Builder {
        private final HttpService service;
        private String url;
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();
        // 未调用get()时为POST
        private HttpMethod method = HttpMethod.POST;
        private Object userObject;

        public Builder(HttpService service) {
            this.service = service;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * The builder has no way back to POST.
         */
        public Builder get() {
            this.method = HttpMethod.GET;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Values are sent as their string form.
         */
        public Builder addParams(Map<String, ?> values) {
            if (values != null) {
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    // A null value stays a null entry rather than the text "null".
                    params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
            return this;
        }

        public Builder userObject(Object userObject) {
            this.userObject = userObject;
            return this;
        }

        /**
         * The service's global params and headers come first; the request's own values win over
         * them.
         */
        public Request build() {
            // Order matters: the request's own values are saved, the globals are written, then the
            // own values are put back on top; e.g. global channel=1 and own channel=2 give
            // channel=2.
            Map<String, String> own = new HashMap<>(params);
            params.clear();
            merge(params, service.globalParams);
            params.putAll(own);
            // The builder has no method to add headers, so the header map holds only values from
            // the global providers.
            merge(headers, service.globalHeaders);
            return new Request(this);
        }

        /**
         * Providers apply in list order, so a later provider overwrites an earlier one on a shared
         * key; a null list does nothing.
         */
        private static void merge(Map<String, String> target, List<IRequestParams> providers) {
            if (providers != null) {
                for (IRequestParams provider : providers) {
                    Map<String, String> values = provider.mapValue();
                    if (values != null) {
                        target.putAll(values);
                    }
                }
            }
        }
    }
}
