/*
 * Drives the email dialog in which the current user requests a verification code and then binds,
 * changes or confirms an email address, in the mode given to setUse before onCreate runs. The code
 * button checks the address, posts to user/fetch/code and starts a one-second countdown that locks
 * the address field until it runs out. The confirm button checks address and code, finds a user
 * name in SdkState, and posts to user/bind/email or user/bind/email/confirm. The dismiss override
 * uses the mode and the bind result to close quietly, ask before giving up, or clear the dialog
 * stack and report login or switch success.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.KeyboardUtil;
import com.garrodor.sdk.component.common.util.PatternUtils;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.component.notification.NotificationCenter;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.ViewBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public final class BindEmailDialog extends NavigationDialog implements View.OnClickListener {

    /**
     * The mode picks the title and visible controls in onCreate, the scene numbers sent with each
     * request, which endpoint the confirm button calls, and how dismiss behaves.
     */
    public enum BindEmailUse {
        /**
         * 正常的绑定邮箱
         */
        ForRegister,
        /**
         * 更换绑定邮箱
         */
        ForUpdate,
        /**
         * 仅绑定
         */
        ForBindOnly,
        /**
         * 确认邮箱
         */
        ForConfirmEmail,
        /**
         * 更换邮箱二次验证
         */
        ForUpdateConfirm,
    }

    /**
     * Called only after user/bind/email/confirm succeeds while the mode is ForConfirmEmail, right
     * after the dialog is told to close.
     */
    public interface ConfirmEmailListener {
        void confirmSuccess();
    }

    @ViewBinder.Bind(name = "btn_get_email_code")
    private Button               getEmailCodeButton;
    @ViewBinder.Bind(name = "btn_confirm")
    private Button               confirmButton;
    @ViewBinder.Bind(name = "et_email")
    private EditText             emailEditText;
    @ViewBinder.Bind(name = "et_email_code")
    private EditText             emailCodeEditText;
    @ViewBinder.Bind(name = "btn_skip")
    private TextView             skipButton;
    @ViewBinder.Bind(name = "tv_text")
    private TextView             textView;
    /**
     * Must be set through setUse before onCreate, because onCreate switches on it and a switch on
     * a null enum throws NullPointerException.
     */
    private BindEmailUse         mUse;
    /**
     * Set only after a successful bind, so that dismiss in ForRegister mode skips the give-up
     * prompt and reports success.
     */
    private boolean              mIsBindSucceed;
    /**
     * Seconds left before another code may be requested. Any value above zero makes the get-code
     * button ignore clicks, and stopCountDown resets it to 0.
     */
    private int                  mSurplusDuration;
    private Timer                mTimer;
    /**
     * False until the first stopCountDown, which also runs on every dismiss. After that, code
     * requests are logged as resends rather than first sends.
     */
    private boolean              willReGetCode;
    private ConfirmEmailListener confirmEmailListener;

    public BindEmailDialog(Context context) {
        super(context);
    }

    /**
     * Sends the address, code and user name with the scene chosen in onClick. The caller has
     * already shown the loading indicator, so each callback path hides it first.
     */
    private void bindEmail(final int scene, Map<String, String> param, final String email) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(final Request request, final HttpEntity entity) {
                Hud.dismissLoading(BindEmailDialog.this.getContext());
                if (entity.isOk()) {
                    if (BindEmailUse.ForUpdate == BindEmailDialog.this.mUse || BindEmailDialog.this.mUse == BindEmailUse.ForUpdateConfirm) {
                        Hud.showToast(BindEmailDialog.this.getContext(), R.string.lrg_update_bind_success);
                    } else {
                        Hud.showToast(BindEmailDialog.this.getContext(), R.string.lrg_bind_success);
                    }
                    LRAnalyticsHelpler.bindEmailSuccessTrace(UserManager.getInstance().getUser().getId());

                    // The server may return a normalised address in the data's "email" field; the
                    // typed address is kept when the data object or the field is missing.
                    String newEmail = email;
                    JSONObject object = entity.getJSONObjectData();
                    if (object != null) {
                        newEmail = object.optString("email", email);
                    }
                    UserManager.getInstance().getUser().setEmail(newEmail);
                    // Set before mainDismiss so that the dismiss override, reading this flag,
                    // takes the success branch in ForRegister mode.
                    BindEmailDialog.this.mIsBindSucceed = true;
                    BindEmailDialog.this.mainDismiss(BindEmailDialog.this.dialogRoot);

                } else {
                    Hud.showToast(BindEmailDialog.this.getContext(), entity.getMessage());
                    LRAnalyticsHelpler.bindFailTrace(entity.getMessage());
                    // The field was disabled when a code was sent. Re-enabling it on a rejected
                    // bind lets the user correct the address.
                    BindEmailDialog.this.emailEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            BindEmailDialog.this.emailEditText.setEnabled(true);
                        }
                    });
                }
            }

            @Override
            public void onError(final Request request, final Throwable e) {
                Hud.dismissLoading(BindEmailDialog.this.getContext());
                LRAnalyticsHelpler.bindFailTrace(e.getMessage());
                Hud.showToast(BindEmailDialog.this.getContext(), e.getMessage());
            }
        };

        HttpRequests.newRequest("user/bind/email")
                .addParam("scene", String.valueOf(scene))
                .addParams(param)
                .build()
                .execute(callback);
    }

    /**
     * Same request shape as bindEmail, but a success changes no user data. It only closes the
     * dialog and notifies the listener.
     */
    private void confirmEmail(final int scene, Map<String, String> param) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(final Request request, final HttpEntity entity) {
                Hud.dismissLoading(BindEmailDialog.this.getContext());
                if (entity.isOk()) {
                    // onClick calls this method only in ForConfirmEmail mode, so this check holds
                    // on every path shown.
                    if (BindEmailUse.ForConfirmEmail == BindEmailDialog.this.mUse) {
                        BindEmailDialog.this.mainDismiss(BindEmailDialog.this.dialogRoot);
                        if (BindEmailDialog.this.confirmEmailListener != null) {
                            BindEmailDialog.this.confirmEmailListener.confirmSuccess();
                        }
                    }

                } else {
                    Hud.showToast(BindEmailDialog.this.getContext(), entity.getMessage());
                    LRAnalyticsHelpler.bindFailTrace(entity.getMessage());
                    BindEmailDialog.this.emailEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            BindEmailDialog.this.emailEditText.setEnabled(true);
                        }
                    });
                }
            }

            @Override
            public void onError(final Request request, final Throwable e) {
                Hud.dismissLoading(BindEmailDialog.this.getContext());
                Hud.showToast(BindEmailDialog.this.getContext(), e.getMessage());
            }
        };

        HttpRequests.newRequest("user/bind/email/confirm")
                .addParam("scene", String.valueOf(scene))
                .addParams(param)
                .build()
                .execute(callback);
    }

    /**
     * ForRegister mode is the only one that can refuse to close. Until a bind succeeds, it shows a
     * confirmation alert instead of dismissing.
     */
    @Override
    public void dismiss() {
        if (BindEmailUse.ForRegister != this.mUse) {
            this.stopCountDown();
            super.dismiss();

            if (BindEmailUse.ForBindOnly == this.mUse) {
                NotificationCenter.getInstance().post("reload_bind_menus");
            }

        } else if (!this.mIsBindSucceed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this.getContext(), R.style.AlertDialogCustom));
            builder.setTitle(R.string.lrg_notice);
            builder.setMessage(R.string.lrg_give_up_bind_email_tips);
            // Back and outside taps cannot close the alert, so the user must choose give-up or
            // cancel.
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.lrg_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BindEmailDialog.this.stopCountDown();
                    // The qualified super call closes the dialog without re-entering this
                    // override, which would otherwise show the prompt again.
                    BindEmailDialog.super.dismiss();
                    DialogManager.getInstance().popAll();
                    // When the SDK is already ready, giving up is reported as a completed account
                    // switch; otherwise it completes the initial login.
                    if (SdkState.getInstance().ready) {
                        SdkCallbackManager.getInstance().onSwitchSuccess(null);
                    } else {
                        SdkCallbackManager.getInstance().onLoginSuccess(null);

                        User user = UserManager.getInstance().getUser();
                        if (user != null) {
                            LRAnalyticsHelpler.bindLaterConfirmTrace(user.getId());
                        } else {
                            LRAnalyticsHelpler.bindLaterConfirmTrace("");
                        }
                    }
                }
            });
            // Cancel only logs the choice; the bind dialog stays open.
            builder.setNeutralButton(R.string.lrg_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    User user = UserManager.getInstance().getUser();
                    if (user != null) {
                        LRAnalyticsHelpler.bindLaterCancelTrace(user.getId());
                    } else {
                        LRAnalyticsHelpler.bindLaterCancelTrace("");
                    }
                }
            });
            // Queued on the UI thread through a view of this dialog rather than shown inline.
            this.skipButton.post(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });

        } else {
            // Reached only in ForRegister mode after a successful bind. It closes every tracked
            // dialog and reports the same login or switch result as giving up, but without the
            // prompt.
            this.stopCountDown();
            super.dismiss();
            DialogManager.getInstance().popAll();
            if (SdkState.getInstance().ready) {
                SdkCallbackManager.getInstance().onSwitchSuccess(null);
            } else {
                SdkCallbackManager.getInstance().onLoginSuccess(null);
            }
        }
    }

    public ConfirmEmailListener getConfirmEmailListener() {
        return confirmEmailListener;
    }

    @Override
    public void onClick(View v) {
        if (this.getEmailCodeButton == v) {
            // Clicks during a running countdown fall through with no effect, so at most one code
            // request starts per countdown.
            if (this.mSurplusDuration <= 0) {
                if (this.willReGetCode) {
                    LRAnalyticsHelpler.resendCodeTrace();
                } else {
                    LRAnalyticsHelpler.sendCodeTrace();
                }
                String email = this.emailEditText.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Hud.showToast(this.getContext(), R.string.lrg_input_email_empty_tips);
                    LRAnalyticsHelpler.getCodeFailTrace(StringUtil.get(R.string.lrg_input_email_empty_tips));
                    KeyboardUtil.show(this.getContext(), this.emailEditText);
                    return;
                }

                if (!PatternUtils.validateEmail(email)) {
                    Hud.showToast(this.getContext(), R.string.lrg_input_email_invalid_tips);
                    LRAnalyticsHelpler.getCodeFailTrace(StringUtil.get(R.string.lrg_input_email_invalid_tips));
                    KeyboardUtil.show(this.getContext(), this.emailEditText);
                    return;
                }
                KeyboardUtil.hide(this.getContext(), this.emailEditText);

                Map<String, String> param = new HashMap<>();
                param.put("email", email);
                // Scene 1 requests a bind code. ForConfirmEmail sends scene 3 and also needs a
                // user name.
                int scene = 1;
                String username = null;

                Hud.showLoading(BindEmailDialog.this.getContext());
                if (this.mUse.equals(BindEmailUse.ForConfirmEmail)) {
                    scene = 3;

                    // The user name is the nickName of the first relationship item whose id is 2.
                    // If there are no items or no such item, the request is abandoned before any
                    // network call.
                    if (SdkState.getInstance().hasItems()) {
                        for (Relationship.Item item : SdkState.getInstance().relationship.items) {
                            if (2 == item.id) {
                                username = item.nickName;
                                break;
                            }
                        }
                    }

                    if (TextUtils.isEmpty(username)) {
                        // The loading indicator was shown before the lookup, so it must be hidden
                        // on this early return.
                        Hud.dismissLoading(this.getContext());
                        Hud.showToast(this.getContext(), R.string.lrg_system_error);
                        LRAnalyticsHelpler.getCodeFailTrace(StringUtil.get(R.string.lrg_system_error));
                        return;
                    }
                    param.put("user_name", username);
                }

                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onResponse(final Request request, final HttpEntity entity) {
                        Hud.dismissLoading(BindEmailDialog.this.getContext());
                        if (entity.isOk()) {
                            // The countdown starts only after the server accepts the request.
                            // startCountDown then locks the address field so the code stays tied
                            // to that address.
                            BindEmailDialog.this.startCountDown();

                        } else {
                            Hud.showToast(BindEmailDialog.this.getContext(), entity.getMessage());
                            LRAnalyticsHelpler.getCodeFailTrace(entity.getMessage());
                            BindEmailDialog.this.emailEditText.post(new Runnable() {
                                @Override
                                public void run() {
                                    BindEmailDialog.this.emailEditText.setEnabled(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final Request request, final Throwable e) {
                        Hud.dismissLoading(BindEmailDialog.this.getContext());
                        Hud.showToast(BindEmailDialog.this.getContext(), e.getMessage());
                        LRAnalyticsHelpler.getCodeFailTrace(e.getMessage());
                    }
                };
                HttpRequests.newRequest("user/fetch/code")
                        .addParam("scene", String.valueOf(scene))
                        .addParams(param)
                        .build()
                        .execute(callback);
            }

        } else if (this.confirmButton == v) {
            // The address is checked again here because it may have been edited since the code was
            // requested, or no code may have been requested at all.
            String email = this.emailEditText.getText().toString();
            if (TextUtils.isEmpty(email)) {
                Hud.showToast(this.getContext(), R.string.lrg_input_email_empty_tips);
                KeyboardUtil.show(this.getContext(), this.emailEditText);
                LRAnalyticsHelpler.bindFailTrace(this.getString(R.string.lrg_input_email_empty_tips));
                return;

            } else if (!PatternUtils.validateEmail(email)) {
                Hud.showToast(this.getContext(), R.string.lrg_input_email_invalid_tips);
                LRAnalyticsHelpler.bindFailTrace(this.getString(R.string.lrg_input_email_invalid_tips));
                KeyboardUtil.show(this.getContext(), this.emailEditText);
                return;
            }

            String emailCode = this.emailCodeEditText.getText().toString();
            if (TextUtils.isEmpty(emailCode)) {
                Hud.showToast(this.getContext(), R.string.lrg_input_email_code_empty_tips);
                LRAnalyticsHelpler.bindFailTrace(this.getString(R.string.lrg_input_email_code_empty_tips));
                KeyboardUtil.show(this.getContext(), this.emailCodeEditText);
                return;
            }

            KeyboardUtil.hide(this.getContext(), this.emailEditText);
            KeyboardUtil.hide(this.getContext(), this.emailCodeEditText);

            // The user name lookup matches the one used for code requests. A missing item stops
            // the bind with a system error, and no loading indicator is shown yet.
            String username = null;
            if (SdkState.getInstance().hasItems()) {
                for (Relationship.Item item : SdkState.getInstance().relationship.items) {
                    if (2 == item.id) {
                        username = item.nickName;
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(username)) {
                Hud.showToast(this.getContext(), R.string.lrg_system_error);
                LRAnalyticsHelpler.bindFailTrace(this.getString(R.string.lrg_system_error));
                return;
            }

            // Scene 1 binds a first address (ForRegister, ForBindOnly); scene 2 covers changing or
            // confirming an existing one. For example, ForUpdateConfirm sends scene=2.
            int scene = 1;
            if (BindEmailUse.ForUpdate == this.mUse || BindEmailUse.ForConfirmEmail == this.mUse || BindEmailUse.ForUpdateConfirm == this.mUse) {
                scene = 2;
            }
            Map<String, String> param = new HashMap<>();
            param.put("email", email);
            param.put("code", emailCode);
            param.put("user_name", username);

            Hud.showLoading(this.getContext());
            // ForConfirmEmail goes to the confirm endpoint; every other mode binds, and only binds
            // are logged as bind clicks.
            if (BindEmailUse.ForConfirmEmail == this.mUse) {
                this.confirmEmail(scene, param);
            } else {
                this.bindEmail(scene, param, email);
                LRAnalyticsHelpler.bindClickTrace();
            }

        } else if (this.skipButton == v) {
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                LRAnalyticsHelpler.bindLaterTrace(user.getId());
            } else {
                LRAnalyticsHelpler.bindLaterTrace("");
            }
            // Skipping goes through mainDismiss, so in ForRegister mode the dismiss override still
            // shows the give-up prompt.
            this.mainDismiss(this.dialogRoot);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lrg_dialog_content_bind_email);
        ViewBinder.bind(this);
        // The current user is read without a null check, so a user must be set before the dialog
        // is created.
        String email = UserManager.getInstance().getUser().getEmail();

        this.leftButton.setVisibility(View.GONE);

        // ForRegister and ForBindOnly keep the skip link. The update modes show the current
        // address and hide skip. ForConfirmEmail also relabels the confirm button and the address
        // hint.
        switch (this.mUse) {
            case ForRegister:
            case ForBindOnly:
                this.setTitle(R.string.lrg_bind_email);
                this.rightButton.setVisibility(View.GONE);
                break;
            case ForUpdate:
            case ForUpdateConfirm:
                this.setTitle(R.string.lrg_update_bind_email);

                if (!TextUtils.isEmpty(email)) {
                    this.textView.setVisibility(View.VISIBLE);
                    this.textView.setText(this.getString(R.string.lrg_current_email) + email);
                }

                if (this.mUse == BindEmailUse.ForUpdateConfirm) {
                    this.emailEditText.setHint(this.getString(R.string.lrg_email_et_confirm_hint));
                }

                this.confirmButton.setText(this.getString(R.string.lrg_update_bind_email));
                this.skipButton.setVisibility(View.GONE);
                break;
            case ForConfirmEmail:
                this.setTitle(R.string.lrg_update_bind_email);
                if (!TextUtils.isEmpty(email)) {
                    this.textView.setVisibility(View.VISIBLE);
                    this.textView.setText(this.getString(R.string.lrg_current_email) + email);
                }
                this.skipButton.setVisibility(View.GONE);
                this.confirmButton.setText(this.getString(R.string.lrg_confirm));
                this.emailEditText.setHint(this.getString(R.string.lrg_bind_email_check));
                break;
        }

        this.getEmailCodeButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
        // Underlines the skip text so it reads as a link.
        this.skipButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setConfirmEmailListener(ConfirmEmailListener confirmEmailListener) {
        this.confirmEmailListener = confirmEmailListener;
    }

    public void setUse(BindEmailUse use) {
        this.mUse = use;
    }

    /**
     * A countdown already running is left alone, so a second success cannot start another timer
     * over the first.
     */
    private void startCountDown() {
        if (this.mSurplusDuration > 0) {
            return;
        }
        // The length in seconds comes from an integer resource. The first tick shows that full
        // value.
        this.mSurplusDuration = this.getInteger(R.integer.lrg_max_get_email_code_duration);
        this.mTimer = new Timer();
        // Runs at once and then every 1000 ms on the Timer's own thread. Each tick posts its UI
        // work to the button's thread.
        this.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                BindEmailDialog.this.getEmailCodeButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a duration of 3, the ticks show 3, 2, 1 and then reset the label
                        // and stop. That gives four ticks, about three seconds, before a new code
                        // may be requested.
                        if (BindEmailDialog.this.mSurplusDuration > 0) {
                            BindEmailDialog.this.getEmailCodeButton.setText(BindEmailDialog.this.mSurplusDuration + BindEmailDialog.this.getString(R.string.lrg_retry_after_x_seconds));
                            BindEmailDialog.this.mSurplusDuration -= 1;

                        } else {
                            BindEmailDialog.this.getEmailCodeButton.setText(R.string.lrg_get_email_code);
                            BindEmailDialog.this.stopCountDown();
                        }
                    }
                });
            }
        }, 0, 1000);
        // Disables the address field and moves the keyboard to the code field so the user enters
        // the code next.
        this.emailEditText.post(new Runnable() {
            @Override
            public void run() {
                BindEmailDialog.this.emailEditText.setEnabled(false);
                KeyboardUtil.show(BindEmailDialog.this.getContext(), BindEmailDialog.this.emailCodeEditText);
            }
        });
    }

    /**
     * Cancels the timer when one exists and zeroes the remaining time, which unblocks the get-code
     * button. It is safe to call with no countdown running, as dismiss does.
     */
    private void stopCountDown() {
        if (this.mTimer != null) {
            this.mTimer.cancel();
        }
        this.mTimer = null;
        this.mSurplusDuration = 0;
        this.emailEditText.post(new Runnable() {
            @Override
            public void run() {
                // Marks later code requests as resends.
                BindEmailDialog.this.willReGetCode = true;
                BindEmailDialog.this.emailEditText.setEnabled(true);
            }
        });
    }
}
