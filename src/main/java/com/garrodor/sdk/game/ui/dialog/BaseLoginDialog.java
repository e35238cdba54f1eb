/*
 * Base login dialog that binds five login buttons from a layout, hides those whose method id is
 * absent from the SDK init result, and routes taps to sign-in flows. Google (3), Facebook (4) and
 * Naver (9) go through ThirdPartyLoginManager with this dialog as the LoginCallback, so success
 * lands in onLoginSuccess and then in the subclass's onLogin. The account button (2) opens
 * AccountLoginDialog, and the visitor button (1) first shows a warning dialog. Two AgreeControl
 * links open their URLs in WebViewActivity. The td* methods send per-method analytics events that
 * subclasses can call after their own login outcome.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.garrodor.sdk.component.common.util.ClickUtils;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.InitResult;
import com.garrodor.sdk.game.login.LoginCallback;
import com.garrodor.sdk.game.login.ThirdPartyLoginManager;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.activity.WebViewActivity;
import com.garrodor.sdk.game.ui.weight.AgreeControl;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供facebook、google、naver、账号或游客登录页面
 */
public abstract class BaseLoginDialog extends NavigationDialog implements LoginCallback, AgreeControl.OnLinkClickListener {

    /**
     * Passed unchanged to AccountLoginDialog when the account button is tapped.
     */
    protected String type;
    /**
     * Kept from the constructor and cast to Activity for third-party login, so the dialog must be
     * built with an Activity context or those taps throw ClassCastException.
     */
    private Context mContext;

    public BaseLoginDialog(Context context, String type) {
        super(context);
        this.type = type;
        mContext = context;
    }

    @ViewBinder.Bind(name = "dialog_login_content_layout") protected LinearLayout dialogContent;

    @ViewBinder.Bind(name = "btn_google") protected View googleLoginButton;
    @ViewBinder.Bind(name = "btn_facebook") protected View facebookLoginButton;
    @ViewBinder.Bind(name = "btn_account") protected View accountLoginButton;
    @ViewBinder.Bind(name = "btn_naver") protected View naverLoginButton;
    @ViewBinder.Bind(name = "btn_visitor") protected View visitorLoginButton;

    @ViewBinder.Bind(name = "layout_footer_content") private LinearLayout footerContent;

    @ViewBinder.Bind(name = "ac_privacy_policy") protected AgreeControl mPrivacyPolicyAgreeControl;
    @ViewBinder.Bind(name = "ac_service_clause") protected AgreeControl mServiceClauseAgreeControl;

    /**
     * 根据初始化结果中的登录方式（按id匹配）隐藏未开放的登录按钮；Naver按钮始终隐藏。
     */
    private void showWithInitResult() {
        // Holds the ids still to hide: it is seeded with all five ids, then each id present in the
        // init result is removed. If initResult or its item list is null, the map stays empty and
        // no button is hidden here. Example: items with ids 3 and 1 leave 4, 2 and 9, so the
        // Facebook, account and Naver buttons are hidden.
        Map<Integer, Integer> map = new HashMap<>(3);
        naverLoginButton.setVisibility(View.GONE);
        if ((SdkState.getInstance().initResult != null) && (SdkState.getInstance().initResult.getLoginMethodItems() != null)) {
            map.put(3, 1);
            map.put(4, 1);
            map.put(2, 1);
            map.put(9, 1);
            map.put(1, 1);
            // Ids outside the five known ones are ignored. Duplicate ids do no harm, because
            // remove on a missing key does nothing.
            for (InitResult.LoginMethodItem item : SdkState.getInstance().initResult.getLoginMethodItems()) {
                switch (item.id) {
                    case 3:
                        map.remove(3);
                        break;
                    case 4:
                        map.remove(4);
                        break;
                    case 2:
                        map.remove(2);
                        break;
                    case 9:
                        map.remove(9);
                        break;
                    case 1:
                        map.remove(1);
                        break;
                    default:
                        break;
                }
            }
        }

        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            int k = entry.getKey();
            switch (k) {
                case 3:
                    googleLoginButton.setVisibility(View.GONE);
                    break;
                case 4:
                    facebookLoginButton.setVisibility(View.GONE);
                    break;
                case 2:
                    accountLoginButton.setVisibility(View.GONE);
                    break;
                case 9:
                    naverLoginButton.setVisibility(View.GONE);
                    break;
                case 1:
                    visitorLoginButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lrg_dialog_content_login_new);
        // Fills the @ViewBinder.Bind fields from the layout set just above, so every field use
        // below depends on this running first.
        ViewBinder.bind(this);

        // All five buttons share one listener, and onLoginButtonClick tells them apart by
        // identity, so subclasses can override that method to reroute a single button.
        Map<Integer, View> map = new HashMap<>(3);
        map.put(3, googleLoginButton);
        map.put(4, facebookLoginButton);
        map.put(2, accountLoginButton);
        map.put(9, naverLoginButton);
        map.put(1, visitorLoginButton);

        View.OnClickListener ol = v -> this.onLoginButtonClick(v);

        for (Map.Entry<Integer, View> entry : map.entrySet()) {
            View v = entry.getValue();
            v.setOnClickListener(ol);
        }

        // Runs after the listeners are attached; hidden buttons keep their listener but cannot be
        // tapped.
        showWithInitResult();

        // Both controls are set up the same way: the URL comes from StringUtil, link taps come
        // back to onLinkClick, and the checkbox is hidden so only the link text shows.
        mServiceClauseAgreeControl.setLink(StringUtil.get("lrg_service_clause_url"), null);
        mServiceClauseAgreeControl.setOnLinkClickListener(this);
        mServiceClauseAgreeControl.setLinkTextViewColor(getContext().getResources().getColor(R.color.lrg_dialog_btn_text));
        mServiceClauseAgreeControl.setCheckBoxButton(R.drawable.checkbox_state_bg);
        mServiceClauseAgreeControl.setGravity(Gravity.CENTER_VERTICAL);
        mServiceClauseAgreeControl.setCheckBoxVisibility(View.GONE);

        mPrivacyPolicyAgreeControl.setLink(StringUtil.get("lrg_privacy_policy_url"), null);
        mPrivacyPolicyAgreeControl.setOnLinkClickListener(this);
        mPrivacyPolicyAgreeControl.setLinkTextViewColor(getContext().getResources().getColor(R.color.lrg_dialog_btn_text));
        mPrivacyPolicyAgreeControl.setCheckBoxButton(R.drawable.checkbox_state_bg);
        mPrivacyPolicyAgreeControl.setGravity(Gravity.CENTER_VERTICAL);
        mPrivacyPolicyAgreeControl.setCheckBoxVisibility(View.GONE);
    }

    @Override
    public void onLinkClick(View clickedView, String title, String url) {
        // Opens the tapped agreement link in WebViewActivity, passing the URL and the link title
        // as extras.
        final Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("default_title", title);
        getContext().startActivity(intent);
    }

    public void onLoginButtonClick(final View v) {
        // Drops the tap when ClickUtils.isFastClick reports it as too soon after an earlier one,
        // so a double tap does not start two logins.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == googleLoginButton) {
            // These numeric ids match those in showWithInitResult. ThirdPartyLoginManager reports
            // back through onLoginSuccess or onLoginFailure on this dialog.
            ThirdPartyLoginManager.getInstance().login((Activity) mContext, 3, this);
        } else if (v == facebookLoginButton) {
            ThirdPartyLoginManager.getInstance().login((Activity) mContext, 4, this);
        } else if (v == accountLoginButton) {
            // Posted on the button so the new dialog is shown after this click handler returns;
            // this dialog itself is not dismissed.
            v.post(() -> {
                AccountLoginDialog dialog = new AccountLoginDialog(getContext(), type);
                dialog.show();
            });
        } else if (v == naverLoginButton) {
            ThirdPartyLoginManager.getInstance().login((Activity) mContext, 9, this);
        } else if (v == visitorLoginButton) {
            String prefix = getString(R.string.lrg_visitor_login_tips);
            String suffix = getString(R.string.lrg_lose_game_role_tips);
            // prefix is a format string that takes suffix as its argument.
            String txt = String.format(prefix, suffix);
            SpannableString ss = new SpannableString(txt);
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
            // Colours red the last suffix.length() characters of the formatted text, which is
            // where the suffix sits when the format inserts it at the end.
            ss.setSpan(fcsRed, txt.length() - suffix.length(), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogCustom));
            builder.setTitle(getString(R.string.lrg_notice));
            builder.setMessage(ss);
            // Not cancelable, so the user must pick one of the two buttons. The neutral button
            // only logs analytics and lets the alert close, leaving the login screen in place.
            builder.setCancelable(false);
            // Visitor login skips ThirdPartyLoginManager and calls onLogin directly with type 1 and null
            // params.
            builder.setNegativeButton(getString(R.string.lrg_continue_to_login), (di, i) -> {
                LRAnalyticsHelpler.dialogGuestConfimTrace();
                onLogin(1, null);
            });
            builder.setNeutralButton(getString(R.string.lrg_other_login_methods), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    LRAnalyticsHelpler.dialogGuestCancelTrace();
                }
            });

            AlertDialog alertDialog = builder.create();

            // Button backgrounds are set in onShow because getButton returns the buttons only once
            // the dialog has been shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setBackgroundResource(R.drawable.default_dialog_btn_selector);
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.default_dialog_btn_selector);
                }
            });

            v.post(() -> alertDialog.show());
            // Logged as soon as the tap is handled, before the posted show actually runs.
            LRAnalyticsHelpler.openGuestDialogTrace();
        }
    }

    @Override
    public void onLoginFailure(String failureCause) {
        // Shows the failure text as a toast, and the dialog stays open for another try.
        Hud.showToast(getContext(), failureCause);
    }

    @Override
    public void onLoginSuccess(int type, Map<String, String> params) {
        this.onLogin(type, params);
    }

    /**
     * Receives 3, 4 or 9 from ThirdPartyLoginManager callbacks, or 1 with null params from the visitor
     * confirmation.
     */
    public abstract void onLogin(int type, Map<String, String> params);

    /**
     * Uses the current user's id, or an empty string when UserManager has no user. Type 2 and
     * unknown types log nothing.
     */
    public void tdLoginSuccess(int type) {
        String userId = "";
        if (UserManager.getInstance().getUser() != null) {
            userId = UserManager.getInstance().getUser().getId();
        }
        switch (type) {
            case 3:
                LRAnalyticsHelpler.ggLoginSuccessTrace(userId);
                break;
            case 4:
                LRAnalyticsHelpler.fbLoginSuccessTrace(userId);
                break;
            case 9:
                LRAnalyticsHelpler.naverLoginSuccessTrace(userId);
                break;
            case 1:
                LRAnalyticsHelpler.guestLoginSuccessTrace(userId);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same type mapping as tdLoginSuccess, but passes the error text instead of a user
     * id.
     */
    public void tdLoginFail(int type, String error) {
        switch (type) {
            case 3:
                LRAnalyticsHelpler.ggLoginFailTrace(error);
                break;
            case 4:
                LRAnalyticsHelpler.fbLoginFailTrace(error);
                break;
            case 9:
                LRAnalyticsHelpler.naverLoginFailTrace(error);
                break;
            case 1:
                LRAnalyticsHelpler.guestLoginFaileTrace(error);
                break;
            default:
                break;
        }
    }

}
