/*
 * Base for the analytics plug-in. Events are ignored by default, and the device id is empty until
 * onCreate has stored the activity.
 */
package com.zenvorio.gamety;

/**
 * 数数插件基类
 */
public class ThinkingBase extends PluginBase {

    public void onThinkingEvent(String channel, String functName, String params) {
    }

    /**
     * This install's device id.
     */
    public String getDeviceId() {
        return mActivity == null ? "" : LRDevice.getDeviceId(mActivity.getApplicationContext());
    }
}
