/*
 * Version update details read from JSON; read-only getters expose the version, the text, the
 * target url, the mode and the force flag.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

/**
 * 版本更新信息，mode为0时下载安装包，为1时打开网页
 */
public final class UpdateInfo {
    /**
     * Numeric version, kept separate from the display versionName.
     */
    @JsonField(key = "version_code")
    private int versionCode;

    @JsonField(key = "version_name")
    private String versionName;

    @JsonField(key = "content")
    private String content;

    @JsonField(key = "url")
    private String url;

    @JsonField(key = "mode")
    private int mode;

    @JsonField(key = "force")
    private boolean force;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns false if the flag is never set.
     */
    public boolean isForce() {
        return force;
    }
}
