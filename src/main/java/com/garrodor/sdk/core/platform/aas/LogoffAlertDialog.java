/*
 * Logoff alert with a default button that reports the login failure and an underlined link that
 * switches accounts. Both close the dialog first, and do more only once the creator has set the
 * platform reference.
 */
package com.garrodor.sdk.core.platform.aas;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.ui.dialog.BaseDialog;
import com.garrodor.sdk.core.platform.handler.PlatformRef;

public final class LogoffAlertDialog extends BaseDialog {

    public PlatformRef handler;

    /**
     * Field initializers run after the super constructor returns, so these lookups search the
     * layout passed to it.
     */
    public final TextView titleView = this.findViewById(ResUtil.getId("tv_title"));
    public final TextView messageView = this.findViewById(ResUtil.getId("tv_message"));

    public LogoffAlertDialog(Activity context) {
        super(context, ResUtil.getLayout("lr_dialog_logoff_alert"));
        this.findViewById(ResUtil.getId("btn_default")).setOnClickListener(new LogoffConfirmClickListener(this));
        TextView accountSwitchView = this.findViewById(ResUtil.getId("btn_account_switch"));
        // setFlags replaces every paint flag, so the next line turns anti-aliasing back on.
        accountSwitchView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        accountSwitchView.getPaint().setAntiAlias(true);
        accountSwitchView.setOnClickListener(new AccountSwitchClickListener(this));
    }
}
