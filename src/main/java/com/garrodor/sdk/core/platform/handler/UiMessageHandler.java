/*
 * Main-thread Handler shared by every ActivityHandler: what 0 shows the loading indicator on the
 * owner's activity, 1 dismisses it, and every other code is passed to the owner's dispatchMessage.
 */
package com.garrodor.sdk.core.platform.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrodor.sdk.component.common.util.Hud;

public final class UiMessageHandler extends Handler {
    public final ActivityHandler owner;

    public UiMessageHandler(ActivityHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Hud.showLoading(owner.getActivity());
                break;
            case 1:
                Hud.dismissLoading(owner.getActivity());
                break;
            default:
                owner.dispatchMessage(msg);
                break;
        }
    }
}
