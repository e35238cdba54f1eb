/*
 * Sorts the device maker from Build.MANUFACTURER into a few vendor groups.
 */
package com.zenvorio.gamety;

import android.os.Build;

/**
 * 设备厂商
 */
public final class DeviceUtils {
    public enum AndroidPhoneType {
        XiaoMi, HuaWei, Oppo, Vivo, Other
    }

    private DeviceUtils() {
    }

    public static AndroidPhoneType GetAndroidPhoneType() {
        // Lower-casing and the null guard make the match case-insensitive. Substring checks mean,
        // for example, "Redmi" gives XiaoMi and "HONOR" gives HuaWei; the first branch that
        // matches wins.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi") || manufacturer.contains("redmi")) {
            return AndroidPhoneType.XiaoMi;
        } else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            return AndroidPhoneType.HuaWei;
        } else if (manufacturer.contains("oppo")) {
            return AndroidPhoneType.Oppo;
        } else if (manufacturer.contains("vivo")) {
            return AndroidPhoneType.Vivo;
        }
        return AndroidPhoneType.Other;
    }
}
