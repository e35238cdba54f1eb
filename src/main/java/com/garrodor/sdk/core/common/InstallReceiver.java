/*
 * Logs the package name carried in an incoming broadcast's data URI.
 */
package com.garrodor.sdk.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用安装广播：记录新安装的应用包名
 */
public final class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getData() != null) {
            // For the data URI package:a.b, the scheme-specific part is a.b.
            Log.i("package added: " + intent.getData().getSchemeSpecificPart());
        }
    }
}
