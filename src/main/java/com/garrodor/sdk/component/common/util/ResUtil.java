/*
 * Stateless lookups by resource name and type within the app's own package.
 */
package com.garrodor.sdk.component.common.util;

import android.content.Context;

import com.garrodor.sdk.component.AppContext;

/**
 * 按名称查找应用包内的资源，找不到时返回0
 */
public final class ResUtil {
    private ResUtil() {
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    static int getIdentifier(String name, String type) {
        Context context = AppContext.get();
        // Uses AppContext.get(), which must be ready before the first call.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
