package com.garrodor.sdk.component.common.util;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * The dimension resource in pixels for the current screen density.
     */
    public static float getDimenPx(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }
}
