/*
 * Keeps the process-wide Application in a static field. The first setup call with a non-null value
 * sets it and initialises LanguageManager with it. The version getters return constants from this
 * module's BuildConfig.
 */
package com.garrodor.sdk.component;

import android.app.Application;

import com.garrodor.sdk.component.language.LanguageManager;

public final class AppContext {
    private static Application sApplication;

    public static Application get() {
        return sApplication;
    }

    /**
     * Once an Application is stored, later calls change nothing, so LanguageManager is initialised
     * only once.
     */
    public static void setup(Application application) {
        if (sApplication == null) {
            sApplication = application;
            LanguageManager.getInstance().init(sApplication);
        }
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }
}
