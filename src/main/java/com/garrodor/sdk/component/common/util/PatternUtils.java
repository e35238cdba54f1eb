/*
 * Stateless email format check against one precompiled regex.
 */
package com.garrodor.sdk.component.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class PatternUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private PatternUtils() {
    }

    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
