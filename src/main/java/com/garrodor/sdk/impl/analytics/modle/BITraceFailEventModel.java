/*
 * Mutable record of an event that failed to send: its id, name, value map and time. toJson builds
 * an object under those same four keys.
 */
package com.garrodor.sdk.impl.analytics.modle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 一条发送失败、待重发的BI事件
 */
public class BITraceFailEventModel {
    /**
     * id has a setter but no getter, so it leaves only through toJson.
     */
    private String id;
    private String name;
    private Map<String, Object> value;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getValue() {
        return value;
    }

    /**
     * Takes a HashMap even though the getter returns a Map.
     */
    public void setValue(HashMap<String, Object> value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            // The map is wrapped in a JSONObject, and a null value map, like any null field,
            // removes its key. For example, an event with no id and no value serializes to just
            // name and time.
            json.put("value", value == null ? null : new JSONObject(value));
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
