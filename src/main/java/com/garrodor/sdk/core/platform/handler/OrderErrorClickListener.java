/*
 * Click handler for PayHandler's code 4000 dialog; it reports the stored lastResponse's code and
 * detail message to the pay callback, if one is set.
 */
package com.garrodor.sdk.core.platform.handler;

import android.view.View;

public final class OrderErrorClickListener implements View.OnClickListener {
    public final PayHandler handler;

    public OrderErrorClickListener(PayHandler payHandler) {
        this.handler = payHandler;
    }

    @Override
    public final void onClick(View view) {
        if (this.handler.callback != null) {
            this.handler.callback.onFailure(this.handler.lastResponse.getCode(), this.handler.lastResponse.getDetailMessage());
        }
    }
}
