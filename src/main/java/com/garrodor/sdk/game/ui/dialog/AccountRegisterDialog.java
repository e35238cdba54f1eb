/*
 * Registration and bind-account dialog. In onCreate it inflates its layout, binds the views,
 * restores the two agreement checkboxes and wires the confirm and password-visibility buttons.
 * setMode must come before creation for ForBind to change the title and buttons; if the mode is
 * left unset, the dialog acts as a normal registration. Confirming validates through renewable and
 * posts user/register. On success it stores the account and user, then swaps this dialog for
 * BindEmailDialog. Checkbox state persists in SPUtil under is_use_local, service_clause_is_checked
 * and privacy_policy_is_checked.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import com.garrodor.sdk.component.common.util.HandlerUtil;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginResponseCallback;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.AccountInfo;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.LimitedWatcher;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.activity.WebViewActivity;
import com.garrodor.sdk.game.ui.weight.AgreeControl;

import java.util.HashMap;

public class AccountRegisterDialog extends AccountDialog implements AgreeControl.OnLinkClickListener, AgreeControl.OnCheckedChangeListener {
    /**
     * Null unless setMode is called; every check compares against ForBind, so null behaves as
     * Normal.
     */
    private AccountRegisterMode mMode;
    /**
     * Passed to the register analytics trace and to the registration dialog that the login dialog
     * opens.
     */
    protected String showType;

    @ViewBinder.Bind(name = "ac_service_clause")
    private AgreeControl mServiceClauseAgreeControl;
    @ViewBinder.Bind(name = "ac_privacy_policy")
    private AgreeControl mPrivacyPolicyAgreeControl;

    @ViewBinder.Bind(name = "btn_confirm")
    protected Button confirmButton;

    private boolean mShowPassword = false;

    public AccountRegisterDialog(Context context, String showType) {
        super(context);
        this.showType = showType;
    }

    private void forwardBindEmailDialog() {
        // Runs later through HandlerUtil's default handler. Bind mode opens the email dialog for
        // binding only; any other mode opens it for registration.
        HandlerUtil.defaultHandler.post(() -> {
            dismiss();
            BindEmailDialog dialog = new BindEmailDialog(getContext());
            if (AccountRegisterMode.ForBind == mMode) {
                dialog.setUse(BindEmailDialog.BindEmailUse.ForBindOnly);
            } else {
                dialog.setUse(BindEmailDialog.BindEmailUse.ForRegister);
            }
            dialog.show();
        });
    }

    /**
     * 注册登录页使用本地设置
     */
    private void localUserSetting() {
        // The first time this runs, while is_use_local is not yet true, both stored checkbox flags
        // are written as true. renewable calls this only after both boxes are checked, so the
        // stored values match the screen. is_use_local is then set so that later openings restore
        // from storage.
        boolean haveUse = SPUtil.standard().getBoolean("is_use_local");
        if (!haveUse) {
            SPUtil.standard().set("service_clause_is_checked", true);
            SPUtil.standard().set("privacy_policy_is_checked", true);
        }
        SPUtil.standard().set("is_use_local", true);
    }

    @Override
    public void back() {
        // Runs the inherited back and then sends the register back trace.
        super.back();
        LRAnalyticsHelpler.registerDialogBackTrace();
    }

    public int getContentViewLayoutId() {
        return R.layout.lrg_dialog_content_account_register;
    }

    @Override
    public void onCheckedChanged(View view, boolean checked) {
        // Any toggle marks local settings as in use, so later openings read the stored values
        // instead of the init result. The view is compared by identity to pick which flag to
        // write.
        SPUtil.standard().set("is_use_local", true);
        if (view == mServiceClauseAgreeControl) {
            SPUtil.standard().set("service_clause_is_checked", checked);
        } else if (view == mPrivacyPolicyAgreeControl) {
            SPUtil.standard().set("privacy_policy_is_checked", checked);
        }
    }

    public void onConfirmButtonClick() {
        // Outside bind mode, the trace is sent on every press before validation, with each
        // checkbox reported as 1 or 0.
        if (AccountRegisterMode.ForBind != mMode) {
            LRAnalyticsHelpler.registerDialogloginTrace(mServiceClauseAgreeControl.isChecked() ? "1" : "0",
                    mPrivacyPolicyAgreeControl.isChecked() ? "1" : "0", showType);
        }

        if (!renewable()) {
            return;
        }

        final String userName = userNameEditText.getText().toString();
        final String password = passwordEditText.getText().toString();

        // The scene is 2 in bind mode and 1 otherwise, including when the mode was never set.
        int scene = AccountRegisterMode.ForBind == mMode ? 2 : 1;

        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", Security.md5(password));

        Hud.showLoading(getContext());
        LoginResponseCallback callback = new LoginResponseCallback() {
            @Override
            public void onResponse(User user) {
                // Stores the account with the typed password, records method 2 and sets the user
                // before moving on to the email dialog.
                Hud.dismissLoading(getContext());
                UserManager.getInstance().addAccount(new AccountInfo(user.getId(), userName, password));
                UserManager.getInstance().setMethod(2);
                UserManager.getInstance().setUser(user);
                forwardBindEmailDialog();
            }

            @Override
            public void onError(Request request, Throwable e) {
                Hud.dismissLoading(getContext());
                Hud.showToast(getContext(), e.getMessage());
            }
        };

        HttpRequests.newRequest("user/register")
                .addParam("scene", String.valueOf(scene))
                .addParam("type", String.valueOf(2))
                .addParams(params)
                .userObject(String.valueOf(2))
                .build()
                .execute(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A subclass that overrides getContentViewLayoutId inflates its own layout here. Binding
        // follows setContentView so that the named views exist, and every bound field used below
        // depends on this order.
        this.setContentView(getContentViewLayoutId());
        
        ViewBinder.bind(this);

        // Bind mode hides the left button, shows the right one and relabels confirm; other modes
        // only hide the right button.
        if (AccountRegisterMode.ForBind == mMode) {
            setTitle(R.string.lrg_bind_account);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            confirmButton.setText(R.string.lrg_update);
        } else {
            setTitle(R.string.lrg_account_register);
            rightButton.setVisibility(View.GONE);
        }

        LimitedWatcher userNameWatcher = new LimitedWatcher(userNameEditText);
        LimitedWatcher passwordWatcher = new LimitedWatcher(passwordEditText);
        userNameEditText.addTextChangedListener(userNameWatcher);
        passwordEditText.addTextChangedListener(passwordWatcher);

        // 本地数据
        boolean useLocal = SPUtil.standard().getBoolean("is_use_local");
        boolean isServiceClauseChecked = SPUtil.standard().getBoolean("service_clause_is_checked");
        boolean isPrivacyChecked = SPUtil.standard().getBoolean("privacy_policy_is_checked");
        // Checkbox state is chosen in this order: stored values once is_use_local is true;
        // otherwise the init result's agreement defaults, when an init result exists; otherwise
        // the stored values as they are.
        if (useLocal) {
            mServiceClauseAgreeControl.setChecked(isServiceClauseChecked);
            mPrivacyPolicyAgreeControl.setChecked(isPrivacyChecked);
        } else if (SdkState.getInstance().initResult != null) {
            boolean serviceClauseBox = SdkState.getInstance().initResult.getCheck_user_agreement();
            boolean privacyBox = SdkState.getInstance().initResult.getCheck_privacy_policy();
            mServiceClauseAgreeControl.setChecked(serviceClauseBox);
            mPrivacyPolicyAgreeControl.setChecked(privacyBox);
        } else {
            mServiceClauseAgreeControl.setChecked(isServiceClauseChecked);
            mPrivacyPolicyAgreeControl.setChecked(isPrivacyChecked);
        }

        mServiceClauseAgreeControl.setLink(StringUtil.get("lrg_service_clause_url"), null);
        mServiceClauseAgreeControl.setOnLinkClickListener(this);
        mServiceClauseAgreeControl.setOnCheckedChangeListener(this);
        mServiceClauseAgreeControl.setCheckBoxButton(R.drawable.checkbox_selector_default);
        mServiceClauseAgreeControl.setCheckBoxMarginRight(R.dimen.dp_4);

        mPrivacyPolicyAgreeControl.setLink(StringUtil.get("lrg_privacy_policy_url"), null);
        mPrivacyPolicyAgreeControl.setOnLinkClickListener(this);
        mPrivacyPolicyAgreeControl.setOnCheckedChangeListener(this);
        mPrivacyPolicyAgreeControl.setCheckBoxButton(R.drawable.checkbox_selector_default);
        mPrivacyPolicyAgreeControl.setCheckBoxMarginRight(R.dimen.dp_4);

        // The call dispatches virtually, so in AccountLoginDialog this button sends a login
        // instead.
        confirmButton.setOnClickListener(view-> {
            onConfirmButtonClick();
        });

        showOrHidePasswordImageView.setOnClickListener((v)-> {
            // Switches between plain and masked text and swaps the icon to match. The cursor is
            // then put back at the end of the text.
            mShowPassword = !mShowPassword;
            if (mShowPassword) {
                showOrHidePasswordImageView.setImageResource(R.drawable.lrg_btn_show_pwd);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showOrHidePasswordImageView.setImageResource(R.drawable.lrg_btn_hide_pwd);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordEditText.setSelection(passwordEditText.getText().length());
        });
    }

    @Override
    public void onLinkClick(View view, String title, String url) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("default_title", title);
        getContext().startActivity(intent);
    }

    @Override
    public boolean renewable() {
        if (!super.renewable()) {
            return false;
        }

        String userName = userNameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        if (userName.contains(" ")) {
            Hud.showToast(getContext(), R.string.lrg_input_user_name_invalid_tips);
            return false;
        }

        if (password.contains(" ")) {
            Hud.showToast(getContext(), R.string.lrg_input_password_invalid_tips);
            return false;
        }

        if (!mServiceClauseAgreeControl.isChecked()) {
            Hud.showToast(getContext(), R.string.lrg_service_clause_uncheck_tips);
            return false;
        }

        if (!mPrivacyPolicyAgreeControl.isChecked()) {
            Hud.showToast(getContext(), R.string.lrg_privacy_policy_uncheck_tips);
            return false;
        }

        // 保存本地勾选设置
        localUserSetting();

        return true;
    }

    /**
     * onCreate reads the mode to choose the title and buttons, so a call made after creation only
     * changes the scene and the trace.
     */
    public void setMode(AccountRegisterMode mode) {
        mMode = mode;
    }

    public enum AccountRegisterMode {
        Normal,
        ForBind
    }
}
