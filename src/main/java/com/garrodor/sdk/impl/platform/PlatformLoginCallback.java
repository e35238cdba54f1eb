/*
 * Turns GarroDorSdk login results into PlatformImpl calls: a failure message goes to
 * onActionLoginFailure, and a successful User goes to doLoginVerify.
 */
package com.garrodor.sdk.impl.platform;

import android.app.Activity;

import com.garrodor.sdk.game.callback.ILoginCallback;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Created for each login call and tied to that call's activity. It forwards the GarroDorSdk result
 * to PlatformImpl.
 */
public final class PlatformLoginCallback implements ILoginCallback {
    public final PlatformImpl platform;
    public final Activity activity;

    public PlatformLoginCallback(PlatformImpl platform, Activity activity) {
        this.platform = platform;
        this.activity = activity;
    }

    @Override
    public void onLoginFailure(String message) {
        this.platform.onActionLoginFailure(message);
    }

    @Override
    public void onLoginSuccess(User user) {
        Map<String, Object> data = new HashMap<>();
        // Only the timestamp is passed as extra data.
        data.put("timestamp", user.getTimestamp());
        // Passes false where PlatformUserCenterCallback's switch path passes true; the login
        // method is read from UserManager when the callback fires, not from User.
        this.platform.doLoginVerify(this.activity, user.getId(), user.getToken(), data, false, user.isNew(), UserManager.getInstance().getMethod());
    }
}
