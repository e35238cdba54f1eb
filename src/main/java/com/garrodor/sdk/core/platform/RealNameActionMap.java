package com.garrodor.sdk.core.platform;

/**
 * Maps {@link BasePlatform.RealNameAction} constants to switch case indices.
 */
public abstract class RealNameActionMap {

    /**
     * Indexed by ordinal. Entry 0 means unmapped, and a switch using this map falls to its default
     * for it. Mapped constants use case labels 1 to 3.
     */
    public static final int[] CASE_INDICES = new int[BasePlatform.RealNameAction.values().length];

    static {
        // A constant missing at runtime simply keeps its default index.
        try {
            CASE_INDICES[BasePlatform.RealNameAction.QueryOnly.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDICES[BasePlatform.RealNameAction.QueryForLogin.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDICES[BasePlatform.RealNameAction.QueryForAccountSwitch.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
