/*
 * Shared base for the login, registration and bind-account dialogs. It holds the user-name,
 * password and show/hide-password views, which are filled in once a subclass runs ViewBinder.bind,
 * and it checks the typed credentials. Subclasses call renewable before sending any request; it
 * stops at the first failing rule, shows one toast and opens the keyboard on the field to fix.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.KeyboardUtil;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.ViewBinder;

/**
 * 登录、注册、绑定账号页面的共同页面
 */
public class AccountDialog extends NavigationDialog {
    @ViewBinder.Bind(name = "et_user_name")
    protected EditText userNameEditText;
    @ViewBinder.Bind(name = "et_password")
    protected EditText passwordEditText;
    @ViewBinder.Bind(name = "btn_show_or_hide_pwd")
    protected ImageView showOrHidePasswordImageView;

    public AccountDialog(Context context) {
        super(context);
    }

    /**
     * Checks run in a fixed order: user name empty, user name length, password empty, then
     * password length. Length bounds come from integer resources and are inclusive; with bounds of
     * 6 and 20, a 5-character name fails and a 20-character one passes. Both keyboards are hidden
     * and true returned only when every check passes.
     */
    public boolean renewable() {
        String userName = userNameEditText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            Hud.showToast(getContext(), R.string.lrg_input_user_name_empty_tips);
            KeyboardUtil.show(getContext(), userNameEditText);
            return false;
        }

        int minUserNameLength = getInteger(R.integer.lrg_min_user_name_length);
        int maxUserNameLength = getInteger(R.integer.lrg_max_user_name_length);

        if (userName.length() < minUserNameLength || userName.length() > maxUserNameLength) {
            // The format string receives the minimum first and the maximum second.
            Hud.showToast(getContext(),
                    String.format(getString(R.string.lrg_input_user_name_invalid_length_tips), minUserNameLength, maxUserNameLength));
            KeyboardUtil.show(getContext(), userNameEditText);
            return false;
        }

        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Hud.showToast(getContext(), R.string.lrg_input_password_empty_tips);
            KeyboardUtil.show(getContext(), passwordEditText);
            return false;
        }

        int minPasswordLength = getInteger(R.integer.lrg_min_password_length);
        int maxPasswordLength = getInteger(R.integer.lrg_max_password_length);
        if (password.length() < minPasswordLength || password.length() > maxPasswordLength) {
            Hud.showToast(getContext(),
                    String.format(getString(R.string.lrg_input_password_invalid_length_tips), minPasswordLength, maxPasswordLength));
            KeyboardUtil.show(getContext(), passwordEditText);
            return false;
        }

        KeyboardUtil.hide(getContext(), userNameEditText);
        KeyboardUtil.hide(getContext(), passwordEditText);

        return true;
    }
}
