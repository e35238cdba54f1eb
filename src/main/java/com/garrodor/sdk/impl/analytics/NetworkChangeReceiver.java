/*
 * Broadcast receiver that asks the analytics instance to resend failed events whenever the active
 * network is connected.
 */
package com.garrodor.sdk.impl.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * API 28以下的网络变化广播：网络连上时重发失败的BI事件
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {
    public final AnalyticsImpl analytics;

    public NetworkChangeReceiver(AnalyticsImpl analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network yields null, so nothing is resent.
        // Each broadcast that finds the network connected triggers a resend, even a repeated one.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            analytics.reUploadBiFailEvent();
        }
    }
}
