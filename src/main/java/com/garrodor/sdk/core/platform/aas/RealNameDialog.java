/*
 * Real-name form that collects a name and an ID-card number and sends them to aas/real_name_set.
 * submit is the one entry point for the submit button and for the policy flow's resubmission.
 * confirmed records whether the user accepted the policy, and handler holds the queued result
 * runnables, which dismiss clears.
 */
package com.garrodor.sdk.core.platform.aas;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.KeyboardUtil;
import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.component.ui.dialog.BaseDialog;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.network.HttpClient;
import com.garrodor.sdk.core.platform.handler.AasRealNameHolder;

public final class RealNameDialog extends BaseDialog {

    /**
     * Main-looper handler created by the request callback on first use; it is null before any
     * result arrives and again after dismiss.
     */
    public Handler handler;
    public final TextView nameField;
    public final TextView idCardField;
    public final UserInfo userInfo;
    public final AasRealNameHolder platformHandler;
    public boolean confirmed;

    public RealNameDialog(Activity context, UserInfo userInfo, String tips, AasRealNameHolder platformHandler) {
        super(context, ResUtil.getLayout("lr_dialog_real_name"));
        this.userInfo = userInfo;
        this.platformHandler = platformHandler;
        // With no tips given, the layout's own tip text stays.
        if (!TextUtils.isEmpty(tips)) {
            TextView tipsView = this.findViewById(ResUtil.getId("tv_tips"));
            tipsView.setText(tips);
        }

        this.nameField = this.findViewById(ResUtil.getId("et_name"));
        this.idCardField = this.findViewById(ResUtil.getId("et_id_card_no"));
        this.findViewById(ResUtil.getId("btn_submit")).setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Checks the name first, then the ID. Only when both pass does it hide the keyboards, show the
     * loading indicator and send the request. A failed check shows an alert whose confirm shows
     * the keyboard on the bad field.
     */
    public static void submit(RealNameDialog dialog) {
        String name = dialog.nameField.getText().toString();
        if (TextUtils.isEmpty(name)) {
            AlertDialog.show(dialog.getContext(), null, "请输入真实姓名", null, new NameFieldClickListener(dialog));
        } else {
            String idCardNo = dialog.idCardField.getText().toString();
            // Only the length is checked: 15 or 18 characters pass, while 14 or 19 characters
            // fail.
            if (!TextUtils.isEmpty(idCardNo) && idCardNo.length() >= 15 && idCardNo.length() <= 18) {
                KeyboardUtil.hide(dialog.getContext(), dialog.nameField);
                KeyboardUtil.hide(dialog.getContext(), dialog.idCardField);
                Hud.showLoading(dialog.getContext());
                HttpClient.requestWithPath("aas/real_name_set").addParam("user_id", dialog.userInfo.getId()).addParam("token", dialog.userInfo.getToken()).addParam("name", name).addParam("id_card_no", idCardNo).addParam("confirmed", dialog.confirmed ? "1" : "0").build().execute(new AasRequestCallback(dialog));
            } else {
                AlertDialog.show(dialog.getContext(), null, "请输入正确的身份证号码", null, new IdFieldClickListener(dialog));
            }
        }
    }

    /**
     * Drops queued result runnables so that none posted before closing runs against the closed
     * form.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }
}
