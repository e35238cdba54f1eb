/*
 * Facebook login handler. On construction it logs the app's signing key hashes and registers a
 * FacebookLoginCallback with the shared LoginManager through its own CallbackManager. login logs
 * out of Facebook and then requests the public_profile and email read permissions. The outcome
 * arrives only after GarroDorSdk.onActivityResult passes the result to handleActivityResult, which
 * feeds the CallbackManager.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.garrodor.sdk.game.common.LogHolder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Facebook登录处理器
 */
public final class FacebookLoginHandler extends LoginHandler {
    public final CallbackManager callbackManager;

    public FacebookLoginHandler(Activity activity) {
        super(activity);
        // printKeyHash runs before callbackManager is assigned. It uses only the Activity, which
        // the superclass constructor has already set.
        printKeyHash();

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookLoginCallback(this));

    }

    /**
     * Each signing certificate of the package is hashed with SHA, Base64 encoded and logged, one
     * line per signature. A lookup or digest error is printed and otherwise ignored.
     */
    public final void printKeyHash() {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String msg = "facebook key hash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT);
                LogHolder.getLogger().i(msg);
            }
        }
        catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void login(Activity activity, LoginCallback callback) {
        this.callback = callback;
        // The current Facebook session is logged out before each login, so a new login does not
        // start from the previous session.
        LoginManager.getInstance().logOut();
        // A null argument falls back to the Activity given at construction.
        LoginManager.getInstance().logInWithReadPermissions(activity == null ? this.activity : activity,
                Arrays.asList("public_profile", "email"));
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
