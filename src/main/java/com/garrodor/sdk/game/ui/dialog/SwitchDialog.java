/*
 * Shows the login dialog used to switch accounts during a game, built on BaseLoginDialog with the
 * tag "2". The base class passes a chosen login method to onLogin, which sends request type 2. If
 * the server answers code 40004, a confirm dialog offers to create the account and resends the
 * request as type 3. A user the server reports as not new is stored, but the dialog stays open
 * with a notice. A new user is recorded, closes the dialog and is reported through
 * onSwitchSuccess. Each login button tap and each showing of the dialog also send analytics traces
 * tagged "2".
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.HandlerUtil;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.ScreenUtils;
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

import java.util.Map;

/**
 * 切换账号的登录界面
 */
public final class SwitchDialog extends BaseLoginDialog {

    /*二次登录界面 logo*/
    @ViewBinder.Bind(name = "logo")
    protected ImageView logo;

    /*二次登录界面标题*/
    @ViewBinder.Bind(name = "switch_account")
    protected TextView titleSwitch;

    /*二次登录界面关闭按钮*/
    @ViewBinder.Bind(name = "btn_close")
    protected ImageView btnRight;

    /**
     * The same "2" tag is passed to every analytics trace in show and traceTdEvent.
     */
    public SwitchDialog(Context context) {
        super(context, "2");

    }

    /**
     * 设置二次登录 显示的 item
     */
    private void initView() {
        // The minimum width is the dp_283 dimension converted to pixels, so the dialog keeps that
        // width even with narrow content.
        int minWidth = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_283);
        dialogRoot.setMinimumWidth(minWidth);
        // The base header and logo are hidden, and this screen's own title and close button are
        // shown in their place.
        headerLayout.setVisibility(View.GONE);
        logo.setVisibility(View.GONE);
        titleSwitch.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(v -> btnRight.post(() -> dismiss()));
    }

    /**
     * 游戏内二次授权
     */
    private void sendLoginRequest(int requestType, final int method, Map<String, String> thirdParams) {

        // onError covers transport failures, onFailure covers server error codes, and onResponse
        // receives the logged-in user.
        LoginResponseCallback callback = new LoginResponseCallback() {

            @Override
            public void onError(Request request, Throwable error) {

                Hud.dismissLoading(getContext());
                Hud.showToast(getContext(), error.getMessage());
                tdLoginFail(method, error.getMessage());
            }

            @Override
            public void onFailure(int code, String message) {
                Hud.dismissLoading(getContext());
                // 40004: 询问是否创建账号
                if (40004 == code) {
                    // The prompt is posted through defaultHandler, and this code records no login
                    // failure.
                    HandlerUtil.defaultHandler.post(() -> showConfirmDialog(method, thirdParams));
                }else {
                    tdLoginFail(method, message);
                    // IgnoreCode failures are still recorded for analytics but show no toast.
                    if (code != LoginResponseCallback.IgnoreCode) {
                        Hud.showToast(getContext(), message);
                    }
                }
            }

            @Override
            public void onResponse(User user) {
                Hud.dismissLoading(getContext());

                // When UserManager says the returned user is not new, it is still stored, but the
                // method stays as it was, no success is tracked and the dialog stays open.
                if (!UserManager.getInstance().isNewUser(user)) {
                    Hud.showToast(getContext(), R.string.lrg_account_not_switched);
                    UserManager.getInstance().setUser(user);
                    return;
                }
                UserManager.getInstance().setMethod(method);
                UserManager.getInstance().setUser(user);

                tdLoginSuccess(method);
                // Only this branch closes the dialog and notifies the SDK of the switch.
                mainDismiss(dialogContent);

                SdkCallbackManager.getInstance().onSwitchSuccess(user);
            }
        };

        Hud.showLoading(getContext());

        // requestType is 2 when called from onLogin and 3 after the user confirms account
        // creation.
        ApiRequests.requestLogin(requestType, method, thirdParams, callback);
    }

    private void showConfirmDialog(final int method, Map<String, String> thirdParams) {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getContext(), R.style.AlertDialogCustom));

        builder.setTitle(R.string.lrg_notice);

        // Any method value other than the six cases leaves to as null, which String.format prints
        // as "null".
        String to = null;

        switch (method) {

            case 1:
                to = "Visitor";
                break;

            case 3:
                to = "Google";
                break;

            case 4:
                to = "Facebook";
                break;

            case 5:
                to = "Email";
                break;

            case 8:
                to = "Twitter";
                break;

            case 9:
                to = "Naver";
                break;

        }

        builder.setMessage(String.format(getString(R.string.lrg_ask_create_account), to));

        // The dialog cannot be cancelled, so only one of its two buttons can close it.
        builder.setCancelable(false);

        // The negative button carries the confirm label and resends the same method and params as
        // request type 3.
        builder.setNegativeButton(R.string.lrg_confirm, (dialog, which) -> sendLoginRequest(3, method, thirdParams));

        // A null listener means cancel only closes the prompt and sends nothing.
        builder.setNeutralButton(R.string.lrg_cancel, null);

        builder.show();
    }

    @Override
    public void onLogin(int method, Map<String, String> thirdParams) {

        sendLoginRequest(2, method, thirdParams);
    }

    @Override
    public void show() {
        super.show();
        // The trace carries the current user's id, or an empty string when no user is stored.
        User user = UserManager.getInstance().getUser();
        if(user != null){
            LRAnalyticsHelpler.platOpenLoginDialogTrace("2", user.getId());
        }else {
            LRAnalyticsHelpler.platOpenLoginDialogTrace("2","");
        }
    }

    /**
     * Any view other than these five buttons sends no trace.
     */
    private void traceTdEvent(View v){
        if (v == googleLoginButton) {
            LRAnalyticsHelpler.clickGoogleTrace("1","1","2");
        } else if (v == facebookLoginButton) {
            LRAnalyticsHelpler.clickFbTrace("1","1","2");
        } else if (v == visitorLoginButton) {
            LRAnalyticsHelpler.clickVistorTrace("1","1","2");
        } else if (v == accountLoginButton) {
            LRAnalyticsHelpler.clickLrTrace("1","1","2");
        } else if (v == naverLoginButton) {
            LRAnalyticsHelpler.clickNaverTrace("1","1","2");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewBinder.bind(this);
        initView();

        // The ready flag is set only after the views are bound and set up.
        SdkState.getInstance().ready = true;
    }

    @Override
    public void onLoginButtonClick(View v) {
        super.onLoginButtonClick(v);
        // The trace is sent after the base class has handled the tap.
        traceTdEvent(v);
    }
}
