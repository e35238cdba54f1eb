/*
 * Resets an account password in two steps. The get-code button checks the user name and asks the
 * server to email a code; a good reply starts a one-second countdown that locks the name field and
 * blocks new requests until it ends. The confirm button checks name, code and password, then sends
 * them with the password hashed by Security.md5. On success it stores the new password locally,
 * logs out when the name matches the linked account, closes the dialog and passes the name and raw
 * password to the update callback. mSurplusDuration and mTimer are shared by the countdown, the
 * click guard and dismiss.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.KeyboardUtil;
import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.LimitedWatcher;
import com.garrodor.sdk.game.ui.ViewBinder;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public final class ResetPwdDialog extends NavigationDialog implements View.OnClickListener {

    @ViewBinder.Bind(name = "et_user_name")
    private EditText userNameEditText;

    @ViewBinder.Bind(name = "btn_get_email_code")
    private Button getEmailCodeButton;

    @ViewBinder.Bind(name = "et_email_code")
    private EditText emailCodeEditText;

    /*隐藏或显示密码*/
    @ViewBinder.Bind(name = "btn_show_or_hide_pwd")
    private ImageView showOrHidePasswordImageView;

    @ViewBinder.Bind(name = "et_password")
    private EditText passwordEditText;

    @ViewBinder.Bind(name = "btn_confirm")
    private Button confirmButton;

    /**
     * Starts false, so the password field begins masked; each tap on the eye icon flips it.
     */
    private boolean mShowPassword;
    /**
     * Non-null only while a countdown runs; stopCountDown cancels it and sets it back to null.
     */
    private Timer mTimer;
    /**
     * Seconds left before another code can be requested; 0 means no countdown is running.
     * startCountDown and onClick both treat any positive value as a code already sent.
     */
    private int mSurplusDuration;

    /**
     * Receives the user name and the raw, unhashed password once the server accepts the reset.
     */
    private OnPasswordUpdateCallback mCallback;
    /**
     * Called only from currentUserLogout, so it fires only when the reset account is the one
     * currently linked.
     */
    private OnPasswordResetCallback resetCallback;

    public void setCallback(OnPasswordUpdateCallback callback) {
        mCallback = callback;
    }

    public interface OnPasswordUpdateCallback {
        void onSuccess(String userName, String pwd);
    }

    public void setResetCallback(OnPasswordResetCallback resetCallback) {
        this.resetCallback = resetCallback;
    }

    public interface OnPasswordResetCallback {
        void onSuccess();
    }

    public ResetPwdDialog(Context context) {
        super(context);
    }


    /**
     * A second start would leave two timers writing the button text, so a running countdown makes
     * this call do nothing.
     */
    private void startCountDown() {

        if (mSurplusDuration > 0) {

            return;
        }

        // With a resource value of 60, the first tick at delay 0 shows 60 and counts down. Ticks
        // go on each second down to 1, and the 61st tick finds 0, restores the button label and
        // stops the timer.
        mSurplusDuration = getInteger(R.integer.lrg_max_get_email_code_duration);
        mTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the label change and the counter
                // update are posted to the button's UI thread.
                getEmailCodeButton.post(() -> {
                    if (mSurplusDuration > 0) {
                        getEmailCodeButton.setText(mSurplusDuration + getString(R.string.lrg_retry_after_x_seconds));
                        mSurplusDuration--;
                    } else {
                        getEmailCodeButton.setText(R.string.lrg_get_email_code);
                        stopCountDown();

                    }
                });

            }
        };

        mTimer.schedule(task, 0, 1000);

        // Locking the name field ties the emailed code to the name it was sent for, and the
        // keyboard moves on to the code field.
        userNameEditText.post(() -> {
            userNameEditText.setEnabled(false);
            KeyboardUtil.show(getContext(), emailCodeEditText);
        });
    }

    /**
     * Clearing the counter lets the get-code button work again and unlocks the name field. It also
     * copes with a timer that was never started, since mTimer may already be null.
     */
    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = null;

        mSurplusDuration = 0;
        userNameEditText.post(() -> userNameEditText.setEnabled(true));
    }

    @Override
    public void dismiss() {
        // Once the dialog is gone its views run no posts, so the countdown would never end itself.
        stopCountDown();
        super.dismiss();
    }


    /**
     * 如果修改密码的账号和目前关联的账号相同, 还需要注销登录
     */
    public void currentUserLogout(String nickName) {

        // Looks up the item stored under key 2 in SdkState; if there is no item, or its nickname
        // differs, the method does nothing.
        Relationship.Item item = SdkState.getInstance().findItem(2);
        if (item != null) {
            String nick = item.nickName;
            if (nick != null && nick.equals(nickName)) {
                // Runs in this order: platform logout, dismissing this dialog's root, the reset
                // callback, and last the SDK-wide resetSuccess notice.
                SdkCallbackManager.getInstance().platLogout();
                mainDismiss(dialogRoot);
                if (resetCallback != null) {
                    resetCallback.onSuccess();
                }
                SdkCallbackManager.getInstance().resetSuccess();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (getEmailCodeButton == v) {
            // A positive counter means a code went out recently, so the tap is ignored until the
            // countdown ends.
            if (mSurplusDuration > 0) {
                return;
            }

            final String userName = userNameEditText.getText().toString();

            if (TextUtils.isEmpty(userName)) {
                Hud.showToast(getContext(), R.string.lrg_input_user_name_empty_tips);
                KeyboardUtil.show(getContext(), userNameEditText);
                return;
            }

            final int minUserNameLength = getInteger(R.integer.lrg_min_user_name_length);
            final int maxUserNameLength = getInteger(R.integer.lrg_max_user_name_length);

            // Both bounds are inclusive: with limits 6 and 20, a 5-character name is rejected,
            // while 6 or 20 characters pass.
            if (userName.length() < minUserNameLength || userName.length() > maxUserNameLength) {
                Hud.showToast(getContext(),
                        String.format(getString(R.string.lrg_input_user_name_invalid_length_tips),
                                minUserNameLength, maxUserNameLength));

                KeyboardUtil.show(getContext(), userNameEditText);
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("user_name", userName);
            Hud.showLoading(getContext());
            HttpCallback callback = new HttpCallback() {

                @Override
                public void onError(Request request, Throwable error) {
                    Hud.dismissLoading(getContext());
                    Hud.showToast(getContext(), error.getMessage());
                }

                @Override
                public void onResponse(Request request, HttpEntity entity) {
                    Hud.dismissLoading(getContext());
                    // When the server marks the reply not ok, its message is shown and no
                    // countdown starts, so the button can be tapped again at once.
                    if (!entity.isOk()) {
                        Hud.showToast(getContext(), entity.getMessage());
                        userNameEditText.post(() -> userNameEditText.setEnabled(true));
                        return;
                    }
                    startCountDown();
                }
            };

            HttpRequests.newRequest("user/fetch/code")
                    .addParam("scene", String.valueOf(2))
                    .addParams(params)
                    .build()
                    .execute(callback);

        } else if (confirmButton == v) {
            // Fields are checked in the order name, code, password. Each failure stops with a
            // toast, and most also open the keyboard on the failing field.
            final String userName = userNameEditText.getText().toString();

            if (TextUtils.isEmpty(userName)) {
                Hud.showToast(getContext(), R.string.lrg_input_user_name_empty_tips);
                return;
            }

            final int minUserNameLength = getInteger(R.integer.lrg_min_user_name_length);
            final int maxUserNameLength = getInteger(R.integer.lrg_max_user_name_length);

            if (userName.length() < minUserNameLength || userName.length() > maxUserNameLength) {
                Hud.showToast(getContext(),
                        String.format(getString(R.string.lrg_input_user_name_invalid_length_tips),
                                minUserNameLength, maxUserNameLength));

                KeyboardUtil.show(getContext(), userNameEditText);
                return;
            }

            final String emailCode = emailCodeEditText.getText().toString();

            if (TextUtils.isEmpty(emailCode)) {
                Hud.showToast(getContext(), R.string.lrg_input_email_code_empty_tips);
                KeyboardUtil.show(getContext(), emailCodeEditText);
                return;
            }

            final String password = passwordEditText.getText().toString();

            if (TextUtils.isEmpty(password)) {
                Hud.showToast(getContext(), R.string.lrg_input_password_empty_tips);
                KeyboardUtil.show(getContext(), passwordEditText);
                return;
            }

            final int minPasswordLength = getInteger(R.integer.lrg_min_password_length);
            final int maxPasswordLength = getInteger(R.integer.lrg_max_password_length);

            if (password.length() < minPasswordLength || password.length() > maxPasswordLength) {
                Hud.showToast(getContext(),
                        String.format(getString(R.string.lrg_input_password_invalid_length_tips),
                                minPasswordLength, maxPasswordLength));

                KeyboardUtil.show(getContext(), passwordEditText);
                return;
            }

            // A space anywhere in the password rejects it, not only at the start or end.
            if (password.contains(" ")) {
                Hud.showToast(getContext(), R.string.lrg_input_password_invalid_tips);
                return;
            }

            // All three fields drop the keyboard before the loading indicator appears.
            KeyboardUtil.hide(getContext(), userNameEditText);
            KeyboardUtil.hide(getContext(), emailCodeEditText);
            KeyboardUtil.hide(getContext(), passwordEditText);

            HashMap<String, String> params = new HashMap<>();
            params.put("user_name", userName);
            params.put("code", emailCode);
            // Only the hash goes to the server; the raw password stays in the local variable for
            // UserManager and mCallback.
            params.put("password", Security.md5(password));
            Hud.showLoading(getContext());
            HttpCallback callback = new HttpCallback() {

                @Override
                public void onError(Request request, Throwable error) {
                    Hud.dismissLoading(getContext());
                    Hud.showToast(getContext(), error.getMessage());
                }

                @Override
                public void onResponse(Request request, HttpEntity entity) {
                    Hud.dismissLoading(getContext());
                    if (!entity.isOk()) {
                        Hud.showToast(getContext(), entity.getMessage());
                        userNameEditText.post(() -> userNameEditText.setEnabled(true));
                        return;
                    }
                    // Locally saved credentials take the raw password before the logout check
                    // runs.
                    UserManager.getInstance().updatePassword(userName, password);

                    // When the name matches the linked account, this already dismisses and
                    // notifies; the toast, the mainDismiss below and mCallback still follow.
                    currentUserLogout(userName);
                    Hud.showToast(getContext(), R.string.lrg_reset_password_success);
                    mainDismiss(dialogRoot);

                    if (mCallback != null) {
                        mCallback.onSuccess(userName, password);
                    }

                }
            };

            HttpRequests.newRequest("user/update/password")
                    .addParams(params)
                    .build()
                    .execute(callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.lrg_reset_password);
        // This screen has no use for the right-hand navigation button.
        rightButton.setVisibility(View.GONE);

        setContentView(R.layout.lrg_dialog_content_reset_pwd);

        // The annotated fields stay null until bind runs, so it must come after setContentView and
        // before any listener is attached.
        ViewBinder.bind(this);

        getEmailCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        passwordEditText.addTextChangedListener(new LimitedWatcher(passwordEditText));
        userNameEditText.addTextChangedListener(new LimitedWatcher(userNameEditText));

        // HideReturnsTransformationMethod shows the password as plain text and
        // PasswordTransformationMethod masks it; the icon image follows the current state.
        showOrHidePasswordImageView.setOnClickListener(v -> {
            mShowPassword = !mShowPassword;

            if (mShowPassword) {
                showOrHidePasswordImageView.setImageResource(R.drawable.lrg_btn_show_pwd);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showOrHidePasswordImageView.setImageResource(R.drawable.lrg_btn_hide_pwd);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // Places the cursor at the end of the text after the display mode changes.
            passwordEditText.setSelection(passwordEditText.getText().length());
        });
    }
}
