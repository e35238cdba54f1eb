package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the ThinkingData analytics SDK, which no registry serves. One instance per app id
 * keeps a distinct id for this install, the logged-in account and the events tracked, each as
 * {"#type": "track", "#event_name", "#time", "#distinct_id", "#account_id", "properties"}; flush()
 * posts the queue as {"#app_id", "data": [events]} to the app's server URL + "/sync" on a
 * background thread and keeps it when the post fails. The system property lr.host.td, when set,
 * points every app at that server instead (see README). Only the members the project calls.
 */
public final class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new ConcurrentHashMap<>();
    private static volatile long timeOffset;

    private final TDConfig config;
    private final String distinctId = UUID.randomUUID().toString();
    private volatile String accountId;
    /** The events not yet sent, oldest first. */
    public final List<JSONObject> events = new ArrayList<>();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /** The instance for that app id; created by sharedInstance or TDAnalytics.init. */
    public static ThinkingAnalyticsSDK get(String appId) {
        return INSTANCES.get(appId);
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = INSTANCES.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            INSTANCES.put(config.appId, sdk);
        }
        return sdk;
    }

    /** Server time in milliseconds; event times follow it from now on. */
    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject event = new JSONObject()
                    .put("#type", "track")
                    .put("#event_name", eventName)
                    .put("#time", System.currentTimeMillis() + timeOffset)
                    .put("#zone_offset", config.timeZone.getOffset(System.currentTimeMillis()) / 3600000.0)
                    .put("#distinct_id", distinctId)
                    .put("properties", properties == null ? new JSONObject() : properties);
            if (accountId != null) {
                event.put("#account_id", accountId);
            }
            synchronized (events) {
                events.add(event);
            }
            Log.i("ThinkingData(stand-in)", config.appId + " " + event);
        } catch (JSONException e) {
            Log.e("ThinkingData(stand-in)", "bad event " + eventName, e);
        }
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        this.accountId = null;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void flush() {
        final List<JSONObject> batch;
        synchronized (events) {
            if (events.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(events);
            events.clear();
        }
        new Thread(() -> {
            try {
                String server = System.getProperty("lr.host.td", config.serverUrl);
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "/sync").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject().put("#app_id", config.appId).put("data", new JSONArray(batch)).toString()
                            .getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() / 100 != 2) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
            } catch (Exception e) {
                Log.w("ThinkingData(stand-in)", "flush failed, keeping " + batch.size() + " events: " + e);
                synchronized (events) {
                    events.addAll(0, batch);
                }
            }
        }).start();
    }
}
