/*
 * Lazily created singleton over one private preferences file. Getters return fixed defaults for
 * missing keys, and setters apply each change on its own.
 */
package com.garrodor.sdk.component.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrodor.sdk.component.AppContext;

/**
 * SDK的SharedPreferences，standard()取AppContext中的Application
 */
public final class SPUtil {
    private static final String NAME = "lr_sdk";

    private static volatile SPUtil sStandard;

    private final SharedPreferences mPreferences;

    private SPUtil(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once the instance
     * exists.
     */
    public static SPUtil standard() {
        if (sStandard == null) {
            synchronized (SPUtil.class) {
                if (sStandard == null) {
                    sStandard = new SPUtil(AppContext.get());
                }
            }
        }
        return sStandard;
    }

    /**
     * Returns null for a missing key.
     */
    public String getString(String key) {
        // Reading a key that was stored as another type throws ClassCastException.
        return mPreferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void set(String key, String value) {
        // apply updates memory at once and writes to disk later, without reporting failure.
        mPreferences.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void set(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
