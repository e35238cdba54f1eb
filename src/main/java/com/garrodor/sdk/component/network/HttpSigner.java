/*
 * Computes a request signature string from the params and the secret key; the input map is copied
 * into a TreeMap and left unchanged.
 */
package com.garrodor.sdk.component.network;

import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.Security;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键排序（去掉空键、空值和sign本身，与OkHttpExecutor发送的一致），
 * 拼成 k1=v1&k2=v2... 后接上密钥，取md5。
 */
public final class HttpSigner {
    private HttpSigner() {
    }

    public static String sign(Map<String, String> params, String key) {
        StringBuilder builder = new StringBuilder();
        // TreeMap orders keys by String.compareTo, so uppercase keys sort before lowercase ones.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue()) || "sign".equals(entry.getKey())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key is appended with no separator: {b=2, a=1, sign=x, c=""} with key K hashes
        // "a=1&b=2K".
        builder.append(key);
        return Security.md5(builder.toString());
    }
}
