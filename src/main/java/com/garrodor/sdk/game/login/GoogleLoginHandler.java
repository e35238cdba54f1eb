/*
 * Google Sign-In handler built from a server client id, requesting an ID token and email. login
 * checks Play Services on the given Activity (or the construction one), signs out and starts the
 * sign-in intent with request code 1000. handleActivityResult sends the account id and ID token to
 * the stored LoginCallback as method 3, or turns the ApiException status into a message and
 * reports it as a failure. When Play Services is unavailable, a Google error dialog is shown
 * instead.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.common.LogHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Google登录处理器
 */
public final class GoogleLoginHandler extends LoginHandler {
    /**
     * Shared by the sign-in intent and the error dialog. handleActivityResult reacts only to this
     * code, and only when data is non-null.
     */
    private static final int RC_SIGN_IN = 1000;

    public final GoogleSignInClient signInClient;

    public GoogleLoginHandler(Activity activity, String serverClientId) {
        super(activity);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();
        // The client stays bound to the construction Activity even when login is later called with
        // another one.
        this.signInClient = GoogleSignIn.getClient(activity, gso);
    }

    @Override
    public final void login(Activity activity, LoginCallback callback) {
        this.callback = callback;
        Activity target = activity == null ? this.activity : activity;
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(target);
        if (errorCode == ConnectionResult.SUCCESS) {
            // The signOut call's result is not awaited; the sign-in intent is launched right after
            // it.
            signInClient.signOut();
            target.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
        } else if (activity != null) {
            // The error dialog appears only when an Activity was passed in. With a null Activity
            // and Play Services unavailable, login ends with no dialog and no callback.
            activity.runOnUiThread(() -> showErrorDialog(errorCode));
        }

    }

    public final void showErrorDialog(int errorCode) {
        // Uses the construction Activity, not the one passed to login, and the same request code
        // 1000.
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, RC_SIGN_IN);
        dialog.show();
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        final String msg = "requestCode = " + requestCode + " resultCode = " + resultCode;
        LogHolder.getLogger().d(msg);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN && data != null) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException for a sign-in that did not succeed, and the catch
                // below turns the exception into a message.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LoginCallback callback = this.callback;
                if (callback != null) {
                    // union_id is the Google account id, and id_token is the token requested for
                    // serverClientId. The success trace fires only when a callback is set.
                    Map<String, String> thirdPartyInfo = new HashMap<>();
                    thirdPartyInfo.put("union_id", account.getId());
                    thirdPartyInfo.put("id_token", account.getIdToken());
                    LRAnalyticsHelpler.ggStartSuccessTrace();
                    // 3: Google登录
                    callback.onLoginSuccess(3, thirdPartyInfo);
                }
            } catch (ApiException e) {
                String googleMsg;
                // Cancel, failure and in-progress map to localized strings. Any other status uses
                // the library's name for the status code.
                switch (e.getStatusCode()) {
                    case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                        googleMsg = StringUtil.get("lrg_login_cancel");
                        break;
                    case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                        googleMsg = StringUtil.get("lrg_login_error");
                        break;
                    case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                        googleMsg = StringUtil.get("lrg_login_in_progress");
                        break;
                    default:
                        googleMsg = GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode());
                }

                LogHolder.getLogger().d(googleMsg);
                // Failures are logged and traced even when no callback is set.
                LRAnalyticsHelpler.ggStartFailTrace(googleMsg);
                if (callback != null) {
                    callback.onLoginFailure(googleMsg);
                }
            }
        }
    }
}
