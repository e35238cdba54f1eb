/*
 * Resolves one device identifier per process and caches it in static fields. getAndroidId reads
 * the Android ID from secure settings. getDeviceId either reuses that ID or, when it is unusable,
 * loads or creates a random UUID kept in private preferences. init only fills the Android ID cache
 * early.
 */
package com.zenvorio.gamety;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.Arrays;
import java.util.UUID;

public final class LRDevice
{
    public static final void init(Context context)
    {
        LRDevice.getAndroidId(context);
    }

    public static final String getAndroidId(Context context)
    {
        // The cache is re-read whenever it is null or empty, so an empty result is fetched again
        // on the next call.
        if (LRDevice.sAndroidId == null || LRDevice.sAndroidId.isEmpty())
        {
            LRDevice.sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return LRDevice.sAndroidId;
    }
        
    public static final String getDeviceId(Context context)
    {
        // Only null starts the lookup; once set, sDeviceId is returned as is, even for a different
        // Context.
        if (LRDevice.sDeviceId == null)
        {
            String androidId = getAndroidId(context);
            
            // Null, empty or listed IDs fall back to a random UUID stored in "_garrodor_"
            // preferences, so the same id survives app restarts.
            if (androidId == null || androidId.isEmpty() || Arrays.asList(INVALID_ANDROID_IDS).contains(androidId))
            {
                // No usable Android ID: fall back to a persisted random id
                SharedPreferences prefs = context.getSharedPreferences("_garrodor_", Context.MODE_PRIVATE);
                
                LRDevice.sDeviceId = prefs.getString("device_id", null);
                
                if (LRDevice.sDeviceId == null || LRDevice.sDeviceId.isEmpty())
                {
                    LRDevice.sDeviceId = UUID.randomUUID().toString();
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("device_id", LRDevice.sDeviceId);
                    // commit writes synchronously, so the new id is stored before this call
                    // returns.
                    edit.commit();
                }
            }
            else
            {
                LRDevice.sDeviceId = androidId;
            }
        }
        return LRDevice.sDeviceId;
    }

    private static String sAndroidId;
    private static String sDeviceId;
    /**
     * An Android ID equal to any entry here is treated as unusable by getDeviceId.
     */
    private static final String[] INVALID_ANDROID_IDS = new String[] { "0000000000000000" };
}
