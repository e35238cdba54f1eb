/*
 * Single dispatcher the SDK calls for login, switch-account, user-center, event, logout and
 * password-reset outcomes. It forwards each one to whichever external callback is registered and
 * drops it when none is. Switch and user-center callbacks exclude each other: setting one clears
 * the other, and switch results go to the user-center callback when no switch callback is set.
 * Success calls with a null user fall back to the user held by UserManager.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.component.notification.NotificationCenter;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.User;

import java.util.Map;

/**
 * 对外回调集合
 */
public final class SdkCallbackManager implements ILoginCallback, ISwitchCallback, IUserCenterCallback, IEventCallback, ILogOutCallback, IResetPassWordCallback {

    private static volatile SdkCallbackManager sInstance;

    private ILoginCallback mLoginCallback;

    private ISwitchCallback mSwitchCallback;

    private IUserCenterCallback mUserCenterCallback;

    private IEventCallback mEventCallback;

    private IResetPassWordCallback resetPassWordCallback;

    private SdkCallbackManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads once published.
     */
    public static SdkCallbackManager getInstance() {
        if (sInstance == null) {
            synchronized (SdkCallbackManager.class) {
                if (sInstance == null) {
                    sInstance = new SdkCallbackManager();
                }
            }
        }
        return sInstance;
    }


    @Override
    public void onAccountDeleted() {
        if (mUserCenterCallback != null) {
            mUserCenterCallback.onAccountDeleted();
        }
    }

    @Override
    public void onContactUs() {
        if (mUserCenterCallback != null) {
            mUserCenterCallback.onContactUs();
        }
    }


    @Override
    public void onEvent(String eventId, Map<String, Object> params) {
        if (mEventCallback != null) {
            mEventCallback.onEvent(eventId, params);
        }
    }

    @Override
    public void onLoginFailure(String msg) {
        if (mLoginCallback != null) {
            mLoginCallback.onLoginFailure(msg);
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        if (mLoginCallback != null) {
            // The fallback to UserManager's current user happens only when a login callback is
            // registered.
            if (user == null) {
                user = UserManager.getInstance().getUser();
            }
            mLoginCallback.onLoginSuccess(user);
        }
    }

    @Override
    public void onSwitchFailure(String msg) {
        // Reads the field once so the null check and the call use the same callback.
        ISwitchCallback callback = mSwitchCallback;

        if (callback == null) {
            callback = mUserCenterCallback;
        }

        if (callback != null) {
            callback.onSwitchFailure(msg);
        }
    }


    @Override
    public void onSwitchSuccess(User user) {

        // Posted before any callback check, so listeners of "finish" are notified even when no
        // callback is registered.
        NotificationCenter.getInstance().post("finish");
        ISwitchCallback callback = mSwitchCallback;

        if (callback == null) {
            callback = mUserCenterCallback;
        }

        if (callback != null) {
            // Analytics is recorded only when some callback will receive the success.
            LRAnalyticsHelpler.changeAccountSuccess();
            if (user == null) {
                user = UserManager.getInstance().getUser();
            }
            callback.onSwitchSuccess(user);
        }
    }


    public void setEventCallback(IEventCallback callback) {
        mEventCallback = callback;
    }

    public void setLoginCallback(ILoginCallback callback) {
        mLoginCallback = callback;
    }


    public void setResetPassWordCallback(IResetPassWordCallback callback) {
        resetPassWordCallback = callback;
    }

    public void setSwitchCallback(ISwitchCallback callback) {
        // Clearing the user-center callback stops switch results from being routed to it instead.
        mUserCenterCallback = null;
        mSwitchCallback = callback;
    }

    public void setUserCenterCallback(IUserCenterCallback callback) {
        // Clears the switch callback so that switch results reach this user-center callback.
        mSwitchCallback = null;
        mUserCenterCallback = callback;
    }

    public void setiLogOutCallback(ILogOutCallback iLogOutCallback) {
        this.iLogOutCallback = iLogOutCallback;
    }

    private ILogOutCallback iLogOutCallback;

    @Override
    public void platLogout() {
        if (iLogOutCallback != null) {
            iLogOutCallback.platLogout();
        }
    }

    @Override
    public void resetSuccess() {
        if (resetPassWordCallback != null) {
            resetPassWordCallback.resetSuccess();
            // One-shot: the callback is dropped after a single success, so a later reset needs a
            // new registration.
            resetPassWordCallback = null;
        }
    }
}
