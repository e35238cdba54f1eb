/*
 * Platform user holding an id, token, timestamp, new-user flag and email. Everything is filled by
 * parsing, and only the email can be changed afterwards.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台用户。toJSONObject的键与解析时相同，以便缓存后再读回
 */
public final class User {
    @JsonField(key = "user_id")
    private String id;

    @JsonField(key = "token")
    private String token;

    @JsonField(key = "timestamp")
    private String timestamp;

    @JsonField(key = "is_new")
    private boolean isNew;

    @JsonField(key = "email")
    private String email;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getEmail() {
        return email;
    }

    /**
     * This is the only setter, so email is the one value that can be updated after parsing.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * is_new is always written as a boolean. A null string field drops its key, because
     * JSONObject.put with null removes the mapping.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", id);
            object.put("token", token);
            object.put("timestamp", timestamp);
            object.put("is_new", isNew);
            object.put("email", email);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the object built so far is returned.
            e.printStackTrace();
        }
        return object;
    }
}
