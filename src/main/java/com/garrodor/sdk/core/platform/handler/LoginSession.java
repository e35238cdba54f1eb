package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.core.entity.UserInfo;

/**
 * Holds a logged-in user. action and cancelLabel are set after construction.
 */
public final class LoginSession {
    public final UserInfo userInfo;
    public AasAction action;
    public String cancelLabel;

    public LoginSession(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
