/*
 * Verified user from the login response, holding the id, the token and the real-name flag, all
 * read-only.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

/**
 * 登录验证后的用户
 */
public final class UserInfo {
    @JsonField(key = "id")
    private String id;

    @JsonField(key = "token")
    private String token;

    @JsonField(key = "real_name_enabled")
    private boolean realNameEnabled;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public boolean isRealNameEnabled() {
        return realNameEnabled;
    }

    /**
     * token is left out of the printed text; only the id and the flag appear.
     */
    @Override
    public String toString() {
        return "UserInfo{id='" + id + "', realNameEnabled=" + realNameEnabled + "}";
    }
}
