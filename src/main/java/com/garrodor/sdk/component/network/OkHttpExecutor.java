/*
 * Runs the SDK's requests and downloads on one OkHttp client whose connect and read timeouts equal
 * the constructor's value in seconds. Downloads stream the response body into the file at the
 * Download's save path, reporting progress for each buffer and then success or failure to an
 * optional callback. Requests are translated from the SDK request type into an OkHttp request:
 * headers first, then URL query parameters for GET or a form body for POST. The whole response
 * body text then goes to the callback. Both paths use enqueue, so their callbacks run on OkHttp's
 * worker threads, not the caller's thread.
 */
package com.garrodor.sdk.component.network;

import android.text.TextUtils;
import android.util.Log;

import com.garrodor.sdk.component.R;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.download.IDownloadCallback;
import com.garrodor.sdk.component.network.download.IDownloadExecutor;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.IRequestExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okHttp请求执行器
 */
public final class OkHttpExecutor implements IRequestExecutor, IDownloadExecutor {
    /**
     * Every call from this executor shares this client, so connections and threads are pooled
     * across requests and downloads.
     */
    private final OkHttpClient mHttpClient;

    public OkHttpExecutor(int timeout) {
        // 创建OkHttpClient
        mHttpClient = new OkHttpClient
                        .Builder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .build();
    }

    @Override
    public void executeDownload(final Download download, final IDownloadCallback callback) {
        // Only the URL is used; downloads get no headers or parameters.
        Request request = new Request.Builder().url(download.url).build();

        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection, DNS and timeout failures end here. With a null callback the download
                // runs silently.
                if (callback != null) {
                    callback.onDownloadFailure(download, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;

                //将文件写入到自定义的文件路径
                File file = new File(download.savePath);
                // Creates any missing parent directories. A bare file name has no parent and is
                // opened as a relative path. If mkdirs fails, opening the stream below throws and
                // the failure callback fires.
                if (file.getParent() != null) {
                    File dir = new File(file.getParent());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }

                // Every exception in this block, including the status check, is reported as a
                // download failure. The finally block then closes whichever streams were opened.
                try {
                    is = response.body().byteStream();
                    // An error status carries an error page, not the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, so the total in
                    // progress calls can be -1 while the sum keeps growing.
                    long total = response.body().contentLength();

                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // Each read is written and then reported. For example, a 5000-byte body read
                    // in full 2048-byte chunks gives progress sums of 2048, 4096 and 5000.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (callback != null) {
                            callback.onDownloading(download, sum, total);
                        }
                    }
                    // Success is reported only after the flush, and before the streams are closed
                    // in finally.
                    fos.flush();

                    if (callback != null) {
                        callback.onDownloadSuccess(download, download.savePath);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onDownloadFailure(download, e);
                    }
                } finally {
                    // Close errors are only logged, so they never turn a reported success into a
                    // failure.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void executeRequest(final com.garrodor.sdk.component.network.request.Request request, final IRequestCallback callback) {
        // Stays null unless the method is GET or POST; a null here triggers the illegal-request
        // error below.
        okhttp3.Request okHttpRequest = null;
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (request.headers != null) {
            for (Map.Entry<String, String> entry : request.headers.entrySet()) { // 添加请求头
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or empty value are dropped silently. The same rule
                // applies to GET params and POST fields.
                if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                    builder.addHeader(key, value);
                }
            }
        }

        switch (request.method) {
            case GET:
                // Any query string already in the URL is kept and the params are appended, so
                // "h/p?a=1" with param b=2 becomes "h/p?a=1&b=2". addQueryParameter
                // percent-encodes both keys and values.
                HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(request.url).newBuilder(); // 通过解析生成对应的HttpUrl.Builder
                if (request.params != null) {
                    for (Map.Entry<String, String> entry : request.params.entrySet()) { // 添加查询参数
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                            httpUrlBuilder.addQueryParameter(key, value);
                        }
                    }
                }
                okHttpRequest = builder.url(httpUrlBuilder.build()).build(); // 设置请求参数
                break;
            case POST:
                // Params become a form-encoded body. An empty or null map still sends a POST with
                // an empty form body.
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                if (request.params != null) {
                    for (Map.Entry<String, String> entry : request.params.entrySet()) { // 添加post参数
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                            formBodyBuilder.add(key, value);
                        }
                    }
                }
                okHttpRequest = builder
                        .url(request.url)
                        .post(formBodyBuilder.build()) // post参数设置
                        .build();
                break;
        }

        if (okHttpRequest == null) {
            // Reported synchronously on the caller's thread before any network call, unlike the
            // other outcomes.
            callback.onError(request, new Exception("非法请求"));
            return;
        }

        mHttpClient.newCall(okHttpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The new message is the localized network-error text, a line break, and the
                // original message in brackets, with e kept as the cause. For example, a timeout
                // gives "<text>" then "[timeout]".
                callback.onError(request, new IOException(String.format("%s%n[%s]", StringUtil.get(R.string.lr_network_error), e.getMessage()), e));
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // string() reads the whole body into memory and closes it. A connection that
                // drops meanwhile ends like one that never answered.
                final String responseStr;
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                Log.d("zx**",responseStr);
                // The status code is not examined here, so a 404 or 500 body reaches onResponse
                // the same way a 200 body does.
                callback.onResponse(request, responseStr);
            }
        });
    }
}
