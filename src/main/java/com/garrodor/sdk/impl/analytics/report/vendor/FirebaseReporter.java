/*
 * Sends analytics calls to Firebase Analytics, mapping the host's lr_ event names to Firebase's
 * standard events and stamping each logged event with the platform ID. Consent arrives later
 * through startCmp, which sets each Firebase consent type, a personalised-ads user property and
 * the collection switch from one CmpModel. The public firebaseAnalytics instance is also read by
 * FirebaseIdFetcher.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrodor.sdk.core.analytics.DeeplinkCallback;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.impl.analytics.report.AbstractReporter;
import com.garrodor.sdk.impl.analytics.report.OnceEventTracker;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

public final class FirebaseReporter extends AbstractReporter {
    public final FirebaseAnalytics firebaseAnalytics;

    public FirebaseReporter(Context context, JSONObject config) {
        super(context);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // First open is tracked at construction, before startCmp applies the user's consent.
        OnceEventTracker.trackOnceEvent(this, "lr_first_open", null);
    }

    @Override
    public int getVendorId() {
        return LRAnalyticsConst.Vendor.FIRE_BASE;
    }

    @Override
    public void trackEvent(String eventName, Map extraParams) {
        Bundle bundle = null;
        String fbEventName = eventName;
        switch (eventName) {
            // lr_login leaves bundle null, so any params passed with it are dropped and only
            // platform_id is sent.
            case "lr_login":
                fbEventName = FirebaseAnalytics.Event.LOGIN;
                break;
            case "lr_level_up":
                fbEventName = FirebaseAnalytics.Event.LEVEL_UP;
                if (extraParams != null && !extraParams.isEmpty()) {
                    bundle = new Bundle();
                    // Only lr_role_id and lr_level are read. lr_level must be a decimal String: a
                    // missing or non-numeric value makes parseLong throw, and a non-String value
                    // makes the cast throw. Example: lr_level "12" becomes level 12.
                    bundle.putString(FirebaseAnalytics.Param.CHARACTER, (String) extraParams.get("lr_role_id"));
                    bundle.putLong(FirebaseAnalytics.Param.LEVEL, Long.parseLong((String) extraParams.get("lr_level")));
                }
                break;
            case "lr_purchase":
                // A null name makes the isEmpty test below skip logging, so this method never
                // sends purchases to Firebase.
                fbEventName = null;
                break;
            default:
                if (extraParams != null && !extraParams.isEmpty()) {
                    bundle = new Bundle();
                    for (Object o : extraParams.entrySet()) {
                        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) o;
                        // Every value is stringified, so numbers become text and a null value
                        // becomes the string null.
                        bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                break;
        }
        if (!TextUtils.isEmpty(fbEventName)) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Added last, so it overwrites a caller param also named platform_id.
            bundle.putString("platform_id", String.valueOf(LRPlatform.getInstance().getPlatformId()));
            Log.i("Analytics=> Firebase eventName:" + fbEventName + "  params:" + bundle.toString());
            firebaseAnalytics.logEvent(fbEventName, bundle);
        }
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        // Stores the ID both locally and on Firebase; logout clears only the Firebase side.
        firebaseAnalytics.setUserId(userId);
    }

    @Override
    public void logout() {
        firebaseAnalytics.setUserId(null);
    }

    /**
     * No deep-link handling is wired for Firebase, so the callback is never invoked.
     */
    @Override
    public void setDeeplinkCallback(DeeplinkCallback callback) {

    }

    @Override
    public void startCmp(CmpModel model) {
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> cmpMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        // Each consent type follows the user's choice in the model.
        FirebaseAnalytics.ConsentStatus granted = FirebaseAnalytics.ConsentStatus.GRANTED;
        FirebaseAnalytics.ConsentStatus denied = FirebaseAnalytics.ConsentStatus.DENIED;
        cmpMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, model.analytics ? granted : denied);
        cmpMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, model.adUserData ? granted : denied);
        cmpMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, model.adUserData ? granted : denied);
        cmpMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, model.adPersonalization ? granted : denied);

        // Stored as the text true or false, taken from adPersonalization.
        firebaseAnalytics.setUserProperty("allow_personalized_ads", String.valueOf(model.adPersonalization));
        firebaseAnalytics.setConsent(cmpMap);
        // With analytics false, collection is switched off entirely, beyond the ANALYTICS_STORAGE
        // denial above.
        firebaseAnalytics.setAnalyticsCollectionEnabled(model.analytics);
    }

    @Override
    public String getVendorName() {
        return "Firebase";
    }
}
