/*
 * Wraps one click-event JSON object; toString returns its JSON text, or "null" when the object is
 * absent.
 */
package com.garrodor.sdk.core.entity;

import org.json.JSONObject;

/**
 * 深度链接点击事件的数据
 */
public final class DeepLinkModel {
    public final JSONObject clickEvent;

    public DeepLinkModel(JSONObject clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    public String toString() {
        return String.valueOf(clickEvent);
    }
}
