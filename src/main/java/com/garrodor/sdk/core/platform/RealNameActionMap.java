package com.garrodor.sdk.core.platform;

/**
 * Maps {@link BasePlatform.RealNameAction} constants to switch case indices.
 */
public abstract class RealNameActionMap {

    /**
     * Indexed by ordinal. Entry 0 means unmapped, and a switch using this map falls to its default
     * for it. Mapped constants use case labels 1 to 3.
     */
    public static final int[] $SwitchMap$com$garrodor$sdk$core$platform$BasePlatform$RealNameAction = new int[BasePlatform.RealNameAction.values().length];

    static {
        // A constant missing at runtime simply keeps its default index.
        try {
            $SwitchMap$com$garrodor$sdk$core$platform$BasePlatform$RealNameAction[BasePlatform.RealNameAction.QueryOnly.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrodor$sdk$core$platform$BasePlatform$RealNameAction[BasePlatform.RealNameAction.QueryForLogin.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrodor$sdk$core$platform$BasePlatform$RealNameAction[BasePlatform.RealNameAction.QueryForAccountSwitch.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
