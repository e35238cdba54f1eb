/*
 * Reads string resources from the AppContext application, by resource id or by resource name.
 */
package com.garrodor.sdk.component.common.util;

import com.garrodor.sdk.component.AppContext;

/**
 * 取应用包内的字符串资源，按当前语言
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Returns null when no string has that name.
     */
    public static String get(String name) {
        int id = ResUtil.getIdentifier(name, "string");
        // A 0 id means no match, so get(int) is skipped.
        return id == 0 ? null : get(id);
    }

    public static String get(int resId) {
        return AppContext.get().getResources().getString(resId);
    }
}
