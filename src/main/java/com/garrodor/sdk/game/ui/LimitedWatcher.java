/*
 * TextWatcher for an EditText that removes every character other than letters, digits and _ . @ -.
 * It then resets the text, places the cursor at the end and shows a toast.
 */
package com.garrodor.sdk.game.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.game.R;

/**
 * 输入框只保留字母、数字和 _ . @ -，去掉空格和其他特殊字符并提示
 */
public final class LimitedWatcher implements TextWatcher {
    private final EditText editText;

    public LimitedWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String limited = text.replaceAll("[^A-Za-z0-9_.@-]", "");
        // setText fires this watcher again, but by then the text already matches, so this check
        // ends the recursion and the toast shows only once.
        if (!limited.equals(text)) {
            editText.setText(limited);
            // Puts the cursor after the last character that was kept.
            editText.setSelection(limited.length());
            Hud.showToast(editText.getContext(), R.string.lrg_can_not_container_spe_char);
        }
    }
}
