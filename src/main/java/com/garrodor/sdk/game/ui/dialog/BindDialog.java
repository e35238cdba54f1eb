/*
 * Account-binding variant of the login dialog: it reuses the parent's buttons and third-party
 * flows, but onLogin sends the chosen method's parameters to the user/bind endpoint instead of
 * signing in. The buttons are trimmed after the parent setup: visitor is hidden, and Google or
 * Facebook is disabled when SdkState already lists that method as bound. When marked as opened
 * from the user center, the account button opens an AccountRegisterDialog in bind mode instead.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garrodor.sdk.component.common.util.HandlerUtil;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginResponseCallback;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.network.HttpRequests;

import java.util.HashMap;
import java.util.Map;

public final class BindDialog extends BaseLoginDialog {

    /**
     * Null until setFrom is called, and the click handler treats null the same as Any.
     */
    private From mFrom;

    public BindDialog(Context context) {
        // Passes an empty type, which reaches AccountLoginDialog if the account button opens it.
        super(context, "");
    }

    public enum From {
        Any,
        UserCenter
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lrg_account_bind);
        leftButton.setVisibility(View.GONE);
        // Must come after super.onCreate, which binds the button fields and applies the
        // init-result visibility.
        reloadLoginButtons();
    }

    private void reloadLoginButtons() {
        // 游客绑定按钮不显示
        visitorLoginButton.setVisibility(View.GONE);

        // Only Google (3) and Facebook (4) can be disabled. Bound items with any other id find no
        // button and are skipped.
        Map<Integer, View> map = new HashMap<>(2);
        map.put(3, googleLoginButton);
        map.put(4, facebookLoginButton);

        // 已绑定的登录方式对应的按钮置为不可用
        if (SdkState.getInstance().hasItems()) {
            for (Relationship.Item item : SdkState.getInstance().relationship.items) {
                // Already bound methods stay visible but disabled.
                View btn = map.get(item.id);
                if (btn == null) {
                    continue;
                }

                btn.setEnabled(false);
            }
        }
    }

    /**
     * 设置打开来源。
     * <p>
     * 从用户中心打开时，点击“账号登录”弹出账号绑定的窗口。
     *
     * @param from 触发来源
     */
    public void setFrom(From from) {
        mFrom = from;
    }

    @Override
    public void onLogin(int loginType, Map<String, String> loginParams) {
        // The loading indicator is dismissed in both callback branches.
        Hud.showLoading(getContext());

        LoginResponseCallback callback = new LoginResponseCallback() {
            @Override
            public void onResponse(final User user) {
                Hud.dismissLoading(getContext());
                Hud.showToast(getContext(), R.string.lrg_bind_success);
                // Only success closes the dialog; an error leaves it open and shows the exception
                // message as a toast.
                mainDismiss(dialogContent);
            }

            @Override
            public void onError(Request request, Throwable e) {
                Hud.dismissLoading(getContext());
                Hud.showToast(getContext(), e.getMessage());
            }
        };

        Object userObject = String.valueOf(loginType);

        // The request carries the login type as a string plus every parameter returned by the
        // third-party login, and it is tagged with the same type string as its user object.
        HttpRequests.newRequest("user/bind")
                .addParam("type", String.valueOf(loginType))
                .addParams(loginParams)
                .userObject(userObject)
                .build()
                .execute(callback);
    }

    @Override
    public void onLoginButtonClick(final View v) {
        // Matches only after setFrom(From.UserCenter); every other button or source falls through
        // to the parent flow.
        if ((From.UserCenter == mFrom) && (accountLoginButton == v)) {
            dismiss();  // 先关闭自己（因为自己是从用户中心打开的）
            AccountRegisterDialog dialog = new AccountRegisterDialog(getContext(), "");
            dialog.setMode(AccountRegisterDialog.AccountRegisterMode.ForBind);
            // Posted on the main handler: v's window is gone, and a detached view never runs its
            // posts.
            HandlerUtil.defaultHandler.post(() -> {
                dialog.show();
            });
        } else {
            super.onLoginButtonClick(v);
        }
    }

}
