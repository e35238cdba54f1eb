/*
 * Holds an account saved on the device: user id, name and password. Values are read from JSON by
 * their JsonField keys, and toJsonObject writes them back under the same keys, so a saved entry
 * can be parsed again. Only the password can be changed after construction.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机保存的账号，用于账号登录时选择
 */
public final class AccountInfo {
    @JsonField(key = "user_id")
    private String userId;

    @JsonField(key = "user_name")
    private String userName;

    @JsonField(key = "password")
    private String password;

    /**
     * The empty constructor leaves all three fields null.
     */
    public AccountInfo() {
    }

    public AccountInfo(String userId, String userName, String password) {
        this.userId = userId;
        this.userName = userName;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A null field is passed to JSONObject.put as null, which removes that key, so the key is
     * missing from the output.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("user_name", userName);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
