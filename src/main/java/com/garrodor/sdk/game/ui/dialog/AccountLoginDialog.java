/*
 * Login dialog built on the registration dialog. It reuses that dialog's layout inflation, view
 * binding, validation and confirm-button wiring, and replaces the layout, title, back behaviour
 * and the request sent on confirm. On open it prefills the fields from the first stored account
 * and offers a history picker. Confirming validates the input and blocks a login as the name held
 * by relationship item 2 while a user is set. It then calls ApiRequests.requestLogin and, on
 * success, stores the account and reports a login or a switch through SdkCallbackManager.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginResponseCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.ApiRequests;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.AccountInfo;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.adapter.AccountAdapter;

import java.util.HashMap;
import java.util.List;

public final class AccountLoginDialog extends AccountRegisterDialog {
    /**
     * Row last picked in the history list; it becomes the pre-checked row the next time the picker
     * opens during this dialog's life.
     */
    private int mAccountSelectedIndex = 0;

    @ViewBinder.Bind(name = "btn_account_history")
    private ImageView accountHistoryImageView;
    @ViewBinder.Bind(name = "btn_register")
    private TextView registerButton;
    @ViewBinder.Bind(name = "btn_forgot_password")
    private TextView forgotPasswordButton;

    public AccountLoginDialog(Context context, String showType) {
        super(context, showType);
    }

    private void makeAccountHistoryButtonAvailable() {
        accountHistoryImageView.setVisibility(View.VISIBLE);
        accountHistoryImageView.setOnClickListener(view -> showAccountHistoryDialog());
    }

    /**
     * Reads the stored accounts on every opening and, if there are none, only shows a toast.
     * Picking a row fills both fields and remembers the row. Deleting a row removes that account
     * from UserManager and clears both fields. The picker cannot be cancelled, so only its confirm
     * button closes it.
     */
    private void showAccountHistoryDialog() {
        List<AccountInfo> accounts = UserManager.getInstance().getAccounts();
        if (accounts == null || accounts.isEmpty()) {
            Hud.showToast(getContext(), getString(R.string.lrg_account_history_is_empty));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.lrg_choice_account);
        AccountAdapter adapter = new AccountAdapter(getContext(), R.layout.lrg_item_account_history,
                accounts, mAccountSelectedIndex);
        adapter.setListener(new AccountAdapter.Listener() {
            @Override
            public void onDeleted(int position, AccountInfo accountInfo) {
                UserManager.getInstance().removeAccount(accountInfo.getUserId());
                userNameEditText.setText(null);
                passwordEditText.setText(null);
            }

            @Override
            public void onSelected(int position, AccountInfo accountInfo) {
                mAccountSelectedIndex = position;
                userNameEditText.setText(accountInfo.getUserName());
                passwordEditText.setText(accountInfo.getPassword());
            }
        });
        builder.setSingleChoiceItems(adapter, mAccountSelectedIndex, null);
        builder.setNegativeButton(R.string.lrg_confirm, null);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void back() {
        dismiss();
        LRAnalyticsHelpler.loginDialogBackTrace();
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lrg_dialog_content_account_login;
    }

    @Override
    public void onConfirmButtonClick() {
        if (!renewable()) {
            return;
        }

        final String userName = userNameEditText.getText().toString();
        final String password = passwordEditText.getText().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("password", Security.md5(password));

        // 不可以切换为同样用户
        if (UserManager.getInstance().getUser() != null) {
            // While a user is set, the nickname of the first relationship item with id 2 is
            // compared with the typed name. An exact match stops with the not-switched toast
            // before any request is made. If there are no items or no such item, the nickname
            // stays null and the check passes.
            String nickName = null;
            if (SdkState.getInstance().hasItems()) {
                for (Relationship.Item item : SdkState.getInstance().relationship.items) {
                    if (2 == item.id) {
                        nickName = item.nickName;
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(nickName) && nickName != null && nickName.equals(userName)) {
                Hud.showToast(getContext(), R.string.lrg_account_not_switched);
                return;
            }
        }


        Hud.showLoading(getContext());
        ApiRequests.requestLogin(1, 2, params, new LoginResponseCallback() {
            @Override
            public void onResponse(User user) {
                // Every outcome first dismisses the loading indicator. The account is stored
                // before the branch, so the history gains it in both cases.
                Hud.dismissLoading(getContext());
                UserManager.getInstance().addAccount(new AccountInfo(user.getId(), userName, password));
                // When the SDK is ready and isNewUser returns false, the user is set but only the
                // not-switched toast is shown: no dialogs are popped and no callback fires.
                // Otherwise the method is set to 2, the user is set, a success trace is sent and
                // all dialogs are popped. The game is then told of a switch if the SDK is ready,
                // or of a login if not.
                if (SdkState.getInstance().ready && !UserManager.getInstance().isNewUser(user)) {
                    Hud.showToast(getContext(), R.string.lrg_account_not_switched);
                    UserManager.getInstance().setUser(user);
                } else {
                    UserManager.getInstance().setMethod(2);
                    UserManager.getInstance().setUser(user);

                    if (UserManager.getInstance().getUser() != null) {
                        LRAnalyticsHelpler.lrLoginSuccessTrace(UserManager.getInstance().getUser().getId());
                    } else {
                        LRAnalyticsHelpler.lrLoginSuccessTrace("");
                    }

                    DialogManager.getInstance().popAll();
                    if (SdkState.getInstance().ready) {
                        SdkCallbackManager.getInstance().onSwitchSuccess(user);
                    } else {
                        SdkCallbackManager.getInstance().onLoginSuccess(user);
                    }
                }
            }

            @Override
            public void onError(Request request, Throwable e) {
                Hud.dismissLoading(getContext());
                Hud.showToast(getContext(), e.getMessage());
                LRAnalyticsHelpler.lrLoginFaileTrace(e.getMessage());
            }

            @Override
            public void onFailure(int code, String message) {
                Hud.dismissLoading(getContext());
                // Failures whose code equals IgnoreCode skip the toast but are still traced.
                if (code != LoginResponseCallback.IgnoreCode) {
                    Hud.showToast(getContext(), message);
                }
                LRAnalyticsHelpler.lrLoginFaileTrace(message);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The inherited onCreate inflates the layout from getContentViewLayoutId, which here gives
        // the login layout, binds the views and wires the buttons. The title and confirm text set
        // afterwards replace the registration ones.
        super.onCreate(savedInstanceState);

        setTitle(R.string.lrg_account_login);

        confirmButton.setText(R.string.lrg_login);

        registerButton.setOnClickListener(view -> {
            LRAnalyticsHelpler.registerClickTrace();
            // The new dialog has no mode set, so it behaves as a normal registration, and it
            // carries this dialog's showType into its trace.
            registerButton.post(() -> new AccountRegisterDialog(getContext(), showType).show());
        });

        forgotPasswordButton.setOnClickListener((v) -> {
            ResetPwdDialog resetPwdDialog = new ResetPwdDialog(getContext());
            // After a reset, the fields are refilled only when the reset name equals the first
            // stored account's name, which is the account this dialog prefills from. The reset
            // callback closes this dialog on the UI thread.
            resetPwdDialog.setCallback((userName, password) -> {
                List<AccountInfo> accounts = UserManager.getInstance().getAccounts();
                if (accounts != null && !accounts.isEmpty()) {
                    if (userName.equals(accounts.get(0).getUserName())) {
                        userNameEditText.post(() -> userNameEditText.setText(userName));
                        passwordEditText.post(() -> passwordEditText.setText(password));
                    }
                }
            });
            resetPwdDialog.setResetCallback(() -> mainDismiss(forgotPasswordButton));
            forgotPasswordButton.post(() -> resetPwdDialog.show());
        });

        List<AccountInfo> accounts = UserManager.getInstance().getAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            userNameEditText.setText(accounts.get(0).getUserName());
            passwordEditText.setText(accounts.get(0).getPassword());
        }

        makeAccountHistoryButtonAvailable();
    }

    @Override
    public void show() {
        super.show();
        LRAnalyticsHelpler.openAccountDialogTrace();
    }
}
