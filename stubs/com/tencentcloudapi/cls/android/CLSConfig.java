package com.tencentcloudapi.cls.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for Tencent CLS's config (see CLSAdapter).
 */
public class CLSConfig {
    public String endpoint;
    public String accessKeyId;
    public String accessKeySecret;
    public String pluginAppId;
    public String topicId;
    public final Map<String, String> custom = new LinkedHashMap<>();

    public CLSConfig(Context context) {
    }

    public void addCustom(String key, String value) {
        custom.put(key, value);
    }
}
