/*
 * Click handler for the success alert. It closes the real-name form and, when that form has a
 * platform holder, hands the returned info to the verifier through the holder's runnable's aas
 * handler.
 */
package com.garrodor.sdk.core.platform.aas;

import android.view.View;

import com.garrodor.sdk.core.entity.AasInfo;
import com.garrodor.sdk.core.platform.handler.AasRealNameHolder;
import com.garrodor.sdk.core.platform.handler.RealNameVerifier;

public final class AasPassClickListener implements View.OnClickListener {

    public final AasResponseRunnable holder;
    public final AasInfo info;

    public AasPassClickListener(AasResponseRunnable holder, AasInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        // holder.holder goes back from the response runnable to its request callback, which holds
        // the form.
        this.holder.holder.dialog.dismiss();
        AasRealNameHolder handler = this.holder.holder.dialog.platformHandler;
        if (handler != null) {
            RealNameVerifier.applyAasInfo(handler.realNameRunnable.aasHandler, this.info);
        }
    }
}
