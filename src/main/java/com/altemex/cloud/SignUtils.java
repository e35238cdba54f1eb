package com.altemex.cloud;

import com.garrodor.sdk.component.common.util.Security;

/**
 * 连接签名：appkey + 毫秒时间戳 + secret 的 md5（32 位小写十六进制）。
 */
public class SignUtils {
    public static String sign(String text) {
        return Security.md5(text);
    }
}
