/*
 * Handles user-center events for PlatformImpl: a deleted account is reported as disabled, contact
 * opens LRService when available, a successful switch goes back through login verification, and a
 * failed switch is only logged.
 */
package com.garrodor.sdk.impl.platform;

import android.app.Activity;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.framework.service.LRService;
import com.garrodor.sdk.game.callback.IUserCenterCallback;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.User;

import java.util.HashMap;
import java.util.Map;

public final class PlatformUserCenterCallback implements IUserCenterCallback {
    public final PlatformImpl platform;
    public final Activity activity;

    public PlatformUserCenterCallback(PlatformImpl platform, Activity activity) {
        this.platform = platform;
        this.activity = activity;
    }

    @Override
    public void onAccountDeleted() {
        this.platform.onActionAccountDisabled();
    }

    @Override
    public void onContactUs() {
        // When the service is not available, nothing happens.
        if (LRService.getInstance().isAvailable()) {
            LRService.getInstance().show();
        }
    }

    @Override
    public void onSwitchFailure(String message) {
        Log.e(message);
    }

    @Override
    public void onSwitchSuccess(User user) {
        Map<String, Object> data = new HashMap<>();
        data.put("timestamp", user.getTimestamp());
        // Same verification as PlatformLoginCallback.onLoginSuccess, except that it passes true
        // instead of false.
        this.platform.doLoginVerify(this.activity, user.getId(), user.getToken(), data, true, user.isNew(), UserManager.getInstance().getMethod());
    }
}
