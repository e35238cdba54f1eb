package com.jtly.jtlyanalyticsV2;

import android.app.Activity;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * STAND-IN for the jtly analytics SDK, a private SDK that can't be had. It keeps what it is given:
 * init's app id and channel, the user data, and each custom event (tag and data) in
 * {@link #events}, printing each; public data is this install's app id, channel, user and device.
 * Only the members the project calls.
 */
public final class Point {
    /** Every custom event, as "tag data". */
    public static final List<String> events = new ArrayList<>();

    private static String appId;
    private static String channel;
    private static String userId;
    private static String accountId;

    private Point() {
    }

    public static void init(Activity activity, String appId, boolean debug, String sdkVersion, String channel) {
        Point.appId = appId;
        Point.channel = channel;
    }

    public static void setUserData(String userId, String accountId, String param1, String param2) {
        Point.userId = userId;
        Point.accountId = accountId;
    }

    public static void doCustomizeEvent(Activity activity, String tag, HashMap<String, Object> data) {
        String line = tag + " " + data;
        synchronized (events) {
            events.add(line);
        }
        System.out.println("[point] " + line);
    }

    public static String getChannelSortId(Activity activity) {
        return channel;
    }

    public static HashMap<String, String> getPublicData(Activity activity) {
        HashMap<String, String> data = new HashMap<>();
        data.put("app_id", appId);
        data.put("channel", channel);
        data.put("user_id", userId);
        data.put("account_id", accountId);
        data.put("device_id", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        return data;
    }
}
