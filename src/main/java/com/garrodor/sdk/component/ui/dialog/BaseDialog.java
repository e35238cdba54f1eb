/*
 * Dialog with no title bar whose content comes from a layout id.
 */
package com.garrodor.sdk.component.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 以布局创建的对话框，构造后即可findViewById
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int layoutResId) {
        super(context);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
    }
}
