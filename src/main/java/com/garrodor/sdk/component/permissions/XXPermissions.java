package com.garrodor.sdk.component.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

/**
 * 权限工具
 */
public final class XXPermissions {
    private XXPermissions() {
    }

    /**
     * Opens this app's settings page, where the user grants the denied permissions by hand.
     */
    public static void startPermissionActivity(Activity activity, List permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
