/*
 * Base dialog that applies the LRGDialog theme by default and keeps DialogManager in step: each
 * created dialog is pushed in onCreate and popped on every dismiss.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garrodor.sdk.game.R;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        this(context, R.style.LRGDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager.getInstance().pop(this);
    }

    public int getInteger(int resId) {
        return getContext().getResources().getInteger(resId);
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Both mainDismiss forms run dismiss on the UI thread, one through the activity and one
     * through the view's queue; a null target does nothing.
     */
    public void mainDismiss(Activity targetActivity) {
        if (targetActivity != null) {
            targetActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    public void mainDismiss(View view) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dialog runs onCreate on first show, so a dialog that is constructed but never shown is
        // not pushed.
        DialogManager.getInstance().push(this);
    }

    /**
     * Shows the dialog on the activity's UI thread; the activity must not be null here.
     */
    public void uiMainShow(Activity targetActivity) {
        targetActivity.runOnUiThread(() -> show());
    }
}
