/*
 * Builds a one-button notice dialog from the lr_dialog_alert layout, fills its title, message and
 * button, then shows it.
 */
package com.garrodor.sdk.component.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrodor.sdk.component.R;

/**
 * 只有一个按钮的提示框。标题为空时用“提示”，按钮文字为空时用“确定”；点击按钮先关闭再通知监听。
 */
public final class AlertDialog {
    private AlertDialog() {
    }

    public static void show(Context context, String message) {
        // A null title, button text and listener select the default title and button text, with no
        // extra action on click.
        show(context, null, message, null, null);
    }

    public static void show(Context context, String title, String message, String buttonText, final View.OnClickListener listener) {
        final BaseDialog dialog = new BaseDialog(context, R.layout.lr_dialog_alert);
        // The back key and outside touches cannot dismiss it; the button is the only way out.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? context.getString(R.string.lr_notice) : title);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
        // The layout must provide tv_title, tv_message and btn_default, or these lookups return
        // null and the calls on them fail.
        TextView button = dialog.findViewById(R.id.btn_default);
        button.setText(TextUtils.isEmpty(buttonText) ? context.getString(R.string.lr_confirm) : buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
    }
}
