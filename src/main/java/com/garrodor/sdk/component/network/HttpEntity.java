/*
 * Parses the JSON response envelope once at construction and exposes the code, the message and
 * typed views of data.
 */
package com.garrodor.sdk.component.network;

import com.garrodor.sdk.component.common.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 服务器响应：{"code": 0, "message": "...", "data": ...}，code为0表示成功
 */
public final class HttpEntity {
    private final int code;
    private final String message;
    private final Object data;

    public HttpEntity(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // getInt throws JSONException when code is missing or not a number, so the constructor
        // fails.
        this.code = json.getInt("code");
        // A missing message becomes an empty string, which makes getDetailMessage return e.g.
        // "(1003)".
        this.message = json.optString("message");
        this.data = json.opt("data");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The message with the code, e.g. "wrong password(1003)".
     */
    public String getDetailMessage() {
        return message + "(" + code + ")";
    }

    public boolean isOk() {
        return code == 0;
    }

    /**
     * Null unless data is an object.
     */
    public JSONObject getJSONObjectData() {
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    /**
     * Passes null on when data is not an object.
     */
    public <T> T getDataEntity(Class<T> clazz) {
        return JsonParser.parse(getJSONObjectData(), clazz);
    }

    /**
     * Data that is not an array is passed on as null.
     */
    public <T> List<T> getDataEntities(Class<T> clazz) {
        return JsonParser.parseArray(data instanceof JSONArray ? (JSONArray) data : null, clazz);
    }
}
