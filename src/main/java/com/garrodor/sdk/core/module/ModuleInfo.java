/*
 * Holds one module entry of the configuration: the module id, its params object and a delayed
 * flag. It is either filled from JSON through the JsonField keys or built directly with a remote
 * flag.
 */
package com.garrodor.sdk.core.module;

import com.garrodor.sdk.component.common.json.JsonField;

import org.json.JSONObject;

/**
 * 模块配置：config.json中modules的一项 {"id": 1, "params": {...}, "delayed": false}
 */
public final class ModuleInfo {
    @JsonField(key = "id")
    private int id;

    @JsonField(key = "params")
    private JSONObject params;

    @JsonField(key = "delayed")
    private boolean delayed;

    // 配置来自服务器而非本地文件
    private boolean remote;

    /**
     * The private no-argument constructor leaves every field at its default: 0, null and false.
     */
    private ModuleInfo() {
    }

    /**
     * delayed is not a parameter here and starts false, though setDelayed can change it later.
     * remote has no getter and appears only in toString.
     */
    public ModuleInfo(int id, JSONObject params, boolean remote) {
        this.id = id;
        this.params = params;
        this.remote = remote;
    }

    public int getId() {
        return id;
    }

    public JSONObject getParams() {
        return params;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    @Override
    public String toString() {
        return "ModuleInfo{id=" + id + ", params=" + params + ", delayed=" + delayed + ", remote=" + remote + "}";
    }
}
