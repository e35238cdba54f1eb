/*
 * Builds the login dialog on top of BaseLoginDialog, adjusting the inherited layout when it is
 * created and recording analytics when it opens and when a login button is tapped. onLogin sends
 * the login request behind a loading indicator. On success it stores the login method and user in
 * UserManager, closes the dialog through mainDismiss and reports success to SdkCallbackManager. On
 * error or failure it shows a toast and records the failure. The agreement checkboxes are
 * persisted through SPUtil as they change. Closing the dialog while UserManager holds no user is
 * reported to the callbacks as a cancelled login.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.common.util.ScreenUtils;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginResponseCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.ApiRequests;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.activity.WebViewActivity;
import com.garrodor.sdk.game.ui.weight.AgreeControl;

import java.util.Map;

public final class LoginDialog extends BaseLoginDialog implements AgreeControl.OnLinkClickListener, AgreeControl.OnCheckedChangeListener {
    // 按钮字体大小
    private int buttonTextSize = 16;

    public LoginDialog(Context context, String deviceId) {
        super(context, deviceId);
    }

    private void initView() {
        // 尺寸计算
        int divider = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_10);
        int margin = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_15);
        int otherMargin = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_15);
        int dialogMinWidth = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_294);

        dialogRoot.setBackground(getContext().getResources().getDrawable(R.drawable.dialog_global_bg));
        dialogRoot.setMinimumWidth(dialogMinWidth);

        SdkState.getInstance().visitor = false;
        dialogContent.setBackground(getContext().getResources().getDrawable(android.R.color.transparent));

        // 隐藏首行提示
        headerLayout.setVisibility(View.GONE);

        // 恢复原有按钮资源
        googleLoginButton.setBackgroundTintList(null);
        facebookLoginButton.setBackgroundTintList(null);
        accountLoginButton.setBackgroundTintList(null);
        visitorLoginButton.setBackgroundTintList(null);
        getContext().getResources().getDrawable(R.mipmap.lrg_icon_google);
        loginBtnCommonSetting((Button) googleLoginButton, R.color.white);
        loginBtnCommonSetting((Button) facebookLoginButton, Color.WHITE);
        loginBtnCommonSetting((Button) accountLoginButton, Color.WHITE);
        loginBtnCommonSetting((Button) visitorLoginButton, R.color.lrg_dialog_text);

        loginBtnLayoutParamsSetting((Button) googleLoginButton, R.drawable.login_gg_btn_bg_selector, margin, otherMargin, divider);
        loginBtnLayoutParamsSetting((Button) facebookLoginButton, R.drawable.login_fb_btn_bg_selector, margin, 0, divider);
        loginBtnLayoutParamsSetting((Button) accountLoginButton, R.drawable.login_lr_btn_bg_selector, margin, 0, divider);
        loginBtnLayoutParamsSetting((Button) visitorLoginButton, R.drawable.login_visitor_btn_bg_selector, margin, 0, 0);

        // 设置底部布局
        setFooterView(R.layout.lrg_dialog_footer_login);
        ViewBinder.bind(this);

        setTitle(R.string.lrg_login);
        leftButton.setVisibility(View.GONE);

        boolean isUseLocal = SPUtil.standard().getBoolean("is_use_local");
        boolean serviceClause = SPUtil.standard().getBoolean("service_clause_is_checked");
        boolean privacyPolicy = SPUtil.standard().getBoolean("privacy_policy_is_checked");
        if (isUseLocal) {
            mServiceClauseAgreeControl.setChecked(serviceClause);
            mPrivacyPolicyAgreeControl.setChecked(privacyPolicy);
        } else if (SdkState.getInstance().initResult != null) {
            boolean agreement = SdkState.getInstance().initResult.getCheck_user_agreement();
            boolean policy = SdkState.getInstance().initResult.getCheck_privacy_policy();
            mServiceClauseAgreeControl.setChecked(agreement);
            mPrivacyPolicyAgreeControl.setChecked(policy);
        } else {
            mServiceClauseAgreeControl.setChecked(serviceClause);
            mPrivacyPolicyAgreeControl.setChecked(privacyPolicy);
        }
        mServiceClauseAgreeControl.setLink(StringUtil.get("lrg_service_clause_url"), null);
        mServiceClauseAgreeControl.setOnLinkClickListener(this);
        mServiceClauseAgreeControl.setOnCheckedChangeListener(this);
        mServiceClauseAgreeControl.setLinkTextViewColor(getContext().getResources().getColor(R.color.lrg_link_color));
        mServiceClauseAgreeControl.setCheckBoxButton(R.drawable.checkbox_state_bg);
        mServiceClauseAgreeControl.setGravity(Gravity.CENTER_VERTICAL);

        mPrivacyPolicyAgreeControl.setLink(StringUtil.get("lrg_privacy_policy_url"), null);
        mPrivacyPolicyAgreeControl.setOnLinkClickListener(this);
        mPrivacyPolicyAgreeControl.setOnCheckedChangeListener(this);
        mPrivacyPolicyAgreeControl.setLinkTextViewColor(getContext().getResources().getColor(R.color.lrg_link_color));
        mPrivacyPolicyAgreeControl.setCheckBoxButton(R.drawable.checkbox_state_bg);
        mPrivacyPolicyAgreeControl.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Runs from onCreate after super.onCreate, so it relies on dialogRoot and headerLayout already
     * being set; it narrows the minimum width to dp_283 and hides the header row.
     */
    private void initViewV2() {
        int dialogMinWidth = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_283);
        dialogRoot.setMinimumWidth(dialogMinWidth);
        headerLayout.setVisibility(View.GONE);
    }

    private void localUserSetting() {
        if (!SPUtil.standard().getBoolean("is_use_local")) {
            SPUtil.standard().set("service_clause_is_checked", true);
            SPUtil.standard().set("privacy_policy_is_checked", true);
        }
        SPUtil.standard().set("is_use_local", true);
    }

    /**
     * Sends one analytics trace per recognized button, encoding each agreement box as "1" when
     * checked and "0" otherwise, plus the dialog's type. For example, with only the service clause
     * checked, a Google tap sends ("1", "0", type). A view matching none of the five buttons sends
     * nothing.
     */
    private void traceTdEvent(View view) {
        if (view == googleLoginButton) {
            LRAnalyticsHelpler.clickGoogleTrace(mServiceClauseAgreeControl.isChecked() ? "1" : "0", mPrivacyPolicyAgreeControl.isChecked() ? "1" : "0", type);
        } else if (view == facebookLoginButton) {
            LRAnalyticsHelpler.clickFbTrace(mServiceClauseAgreeControl.isChecked() ? "1" : "0", mPrivacyPolicyAgreeControl.isChecked() ? "1" : "0", type);
        } else if (view == visitorLoginButton) {
            LRAnalyticsHelpler.clickVistorTrace(mServiceClauseAgreeControl.isChecked() ? "1" : "0", mPrivacyPolicyAgreeControl.isChecked() ? "1" : "0", type);
        } else if (view == accountLoginButton) {
            LRAnalyticsHelpler.clickLrTrace(mServiceClauseAgreeControl.isChecked() ? "1" : "0", mPrivacyPolicyAgreeControl.isChecked() ? "1" : "0", type);
        } else if (view == naverLoginButton) {
            LRAnalyticsHelpler.clickNaverTrace(mServiceClauseAgreeControl.isChecked() ? "1" : "0", mPrivacyPolicyAgreeControl.isChecked() ? "1" : "0", type);
        }
    }

    /**
     * Maps the tapped button to a generic SDK event name. An unmatched view leaves the name null,
     * and the isEmpty check then skips the callback.
     */
    private void trackLoginEvent(View view) {
        String eventName = null;
        if (view == googleLoginButton) {
            eventName = "click_google";
        } else if (view == facebookLoginButton) {
            eventName = "click_fb";
        } else if (view == visitorLoginButton) {
            eventName = "click_guest";
        } else if (view == accountLoginButton) {
            eventName = "click_account";
        } else if (view == naverLoginButton) {
            eventName = "click_naver";
        }
        if (!TextUtils.isEmpty(eventName)) {
            SdkCallbackManager.getInstance().onEvent(eventName, null);
        }
    }

    /**
     * The check runs after the base dismiss. A missing user at that point is taken as the player
     * backing out and is reported as a login failure with the cancel message. onResponse sets the
     * user before closing, so a successful login does not also report a cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (UserManager.getInstance().getUser() == null) {
            SdkCallbackManager.getInstance().onLoginFailure(StringUtil.get("lrg_login_cancel"));
        }
    }

    /**
     * textColor is treated as a color resource id only when it is positive; zero or a negative
     * value leaves the button's current text color. Only left padding (dp_17) is set, which pairs
     * with the START gravity applied in loginBtnLayoutParamsSetting. The icon-to-text gap is
     * dp_24.
     */
    public void loginBtnCommonSetting(Button btn, int textColor) {
        int paddingSize = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_17);
        int compoundDrawablePadding = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_24);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        if (textColor > 0) {
            btn.setTextColor(getContext().getResources().getColor(textColor));
        }
        btn.setCompoundDrawablePadding(compoundDrawablePadding);
        btn.setPadding(paddingSize, 0, 0, 0);
    }

    /**
     * The cast requires the button's parent to be a LinearLayout. Margins are start/end = margin,
     * top = otherMargin, bottom = bottomMargin. For example, the last button passes 0 so no gap
     * follows it.
     */
    public void loginBtnLayoutParamsSetting(Button btn, int background, int margin, int otherMargin, int bottomMargin) {
        int loginBtnHeight = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_40);
        btn.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), background, null));
        btn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
        layoutParams.setMargins(margin, otherMargin, margin, bottomMargin);
        layoutParams.height = loginBtnHeight;
    }

    /**
     * Persists each agreement box under its own SPUtil key as soon as it toggles; changes from any
     * other view are ignored.
     */
    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        if (view == mServiceClauseAgreeControl) {
            SPUtil.standard().set("service_clause_is_checked", isChecked);
        } else if (view == mPrivacyPolicyAgreeControl) {
            SPUtil.standard().set("privacy_policy_is_checked", isChecked);
        }
    }

    /**
     * super.onCreate must run first so the base dialog's views exist before initViewV2 resizes
     * them. The "SDK_login" event fires on every creation of the dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewV2();
        SdkCallbackManager.getInstance().onEvent("SDK_login", null);
    }

    /**
     * Opens the linked page in WebViewActivity, passing the link's text as the fallback title.
     */
    @Override
    public void onLinkClick(View view, String text, String url) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("default_title", text);
        getContext().startActivity(intent);
    }

    /**
     * The loading HUD shown here is dismissed first in each of the three callback paths, so it
     * never outlives the request. loginMethod is final so the anonymous callback can capture it
     * for the user record and the success or failure traces.
     */
    @Override
    public void onLogin(final int loginMethod, Map<String, String> params) {
        Hud.showLoading(getContext());
        ApiRequests.requestLogin(1, loginMethod, params, new LoginResponseCallback() {
            @Override
            public void onError(Request request, Throwable throwable) {
                Hud.dismissLoading(getContext());
                // The toast and the failure trace both use the throwable's message, so both carry
                // the same text.
                Hud.showToast(getContext(), throwable.getMessage());
                tdLoginFail(loginMethod, throwable.getMessage());
            }

            @Override
            public void onFailure(int code, String message) {
                Hud.dismissLoading(getContext());
                // IgnoreCode fails silently with no toast, but it is still recorded as a failed
                // login.
                if (code != LoginResponseCallback.IgnoreCode) {
                    Hud.showToast(getContext(), message);
                }
                tdLoginFail(loginMethod, message);
            }

            @Override
            public void onResponse(User user) {
                Hud.dismissLoading(getContext());
                // The method and user are stored before mainDismiss and the success callback.
                // Anything those reach, including dismiss(), therefore already sees the logged-in
                // user.
                UserManager.getInstance().setMethod(loginMethod);  // 登录类型
                UserManager.getInstance().setUser(user);
                mainDismiss(dialogRoot);
                SdkCallbackManager.getInstance().onLoginSuccess(user);
                tdLoginSuccess(loginMethod);
            }
        });
    }

    /**
     * Both analytics calls run before the base class handles the tap, so they capture the checkbox
     * states as they were at the moment of the tap.
     */
    @Override
    public void onLoginButtonClick(View v) {
        traceTdEvent(v);
        trackLoginEvent(v);
        super.onLoginButtonClick(v);
    }

    /**
     * Records the dialog opening after the base show, tagged with the current user's id, or an
     * empty string when no user is logged in.
     */
    @Override
    public void show() {
        super.show();
        if (UserManager.getInstance().getUser() != null) {
            LRAnalyticsHelpler.platOpenLoginDialogTrace(type, UserManager.getInstance().getUser().getId());
        } else {
            LRAnalyticsHelpler.platOpenLoginDialogTrace(type, "");
        }
    }
}
