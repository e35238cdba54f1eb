/*
 * Reports a permission request's outcome as lists of granted or denied permissions.
 */
package com.garrodor.sdk.component.permissions;

import java.util.List;

/**
 * 权限申请结果
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean allGranted);

    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
