/*
 * Supplies device-level request parameters through mapValue. The constructor reads the Android ID,
 * starts a one-off background lookup of the Google advertising ID, and gets a UUID from
 * DeviceUtil. It also stores values that stay fixed during a run: OS type, brand, model, SDK level
 * and a hash of the Build fields. Each mapValue call then updates the same map in place with
 * identifiers, network type, current time and time zone. It adds the advertising ID once the
 * background thread has produced one. The returned map is the live instance, so callers share
 * every later update.
 */
package com.garrodor.sdk.component.network.params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.garrodor.sdk.component.common.util.DeviceUtil;
import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.component.network.request.IRequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 公共请求参数对象
 * <p/>
 * 主要存储设备的基本信息
 * <p/>
 * 包含：
 * <ol>
 * <li>手机厂商信息</li>
 * <li>手机型号信息</li>
 * <li>操作系统ID信息</li>
 * <li>公共参数</li>
 * </ol>
 */
public final class DeviceParams implements IRequestParams {
    private Map<String, String> mMap;

    private final Context mContext;

    /**
     * Guards the advertising-ID thread so it starts at most once per instance.
     */
    private boolean mIsStartGetGoogleAdId;

    private String mAndroidId;
    /**
     * Written by the background thread and read by mapValue. It stays null if the lookup fails or
     * ad tracking is limited.
     */
    private String mGoogleAdId;
    private String uuid;

    public DeviceParams(Context context) {
        mContext = context.getApplicationContext();

        // 确保先获取ANDROID_ID
        getAndroidId();

        // 启动获取Google AdId线程
        getGoogleAdvertisingId();

        // 获取设备的UUID
        uuid = DeviceUtil.getUUID(mContext);

        // Created after the ID lookups, which only set fields and never touch the map.
        mMap = new ConcurrentHashMap<String, String>();

        mMap.put("os_type", "android");
        mMap.put("brand", Build.BRAND);
        mMap.put("model", Build.MODEL);
        // Reflects over every Build field, which is done once per instance.
        mMap.put("os_build_code", getBuildConditionCode());
        mMap.put("os_vc", String.valueOf(Build.VERSION.SDK_INT));
    }

    @Override
    public Map<String, String> mapValue() {

        String androidId;
        String oneKey;
        // Any exception stops the refresh where it happens. Entries already written stay, and the
        // rest keep their earlier values. A null put into the concurrent map ends it this way, for
        // example when both the Android ID and the UUID are null.
        try {
            // uuid is stored on the first call only; later calls keep that value.
            if (!mMap.containsKey("uuid") && uuid != null) {
                mMap.put("uuid", uuid);
            }
            // Falls back to the UUID when Settings returns null or empty. For example, Android ID
            // "" and UUID "u1" give android_id "u1".
            androidId = TextUtils.isEmpty(getAndroidId()) ? uuid : getAndroidId() ;
            mMap.put("android_id", androidId); // 获取不到android_id时使用uuid代替

            oneKey = DeviceUtil.getOneKey(mContext);
            // Prefers DeviceUtil's one key, otherwise the android_id just chosen. With no one key,
            // the example above gives uni_device_id "u1".
            mMap.put("uni_device_id",
                    (!TextUtils.isEmpty(oneKey)) ?
                            oneKey :
                            androidId);

            String networkTypeStr = getNetworkType();
            // A null network type, meaning connected but neither Wi-Fi nor mobile, leaves the
            // previous net_type in place. Any other value is written only when it differs from the
            // stored one.
            if ((networkTypeStr != null) && !networkTypeStr.equals(mMap.get("net_type"))) {
                mMap.put("net_type", TextUtils.isEmpty(networkTypeStr) ? "" : networkTypeStr);
            }
            // google ad_id不为空并且之前没存储过
            if (!TextUtils.isEmpty(mGoogleAdId) && !mMap.containsKey("gad_id")) {
                // Added only once. Calls made before the background lookup finishes lack gad_id,
                // and later ones include it.
                mMap.put("gad_id", mGoogleAdId);
            }

            // Epoch milliseconds at the moment mapValue runs.
            mMap.put("time", String.valueOf(System.currentTimeMillis()));
            // 时区
            mMap.put("time_zone", TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mMap;
    }

    private String getAndroidId() {
        // Queries Settings again on each call while the cached value is null or empty, and caches
        // the first non-empty result.
        if (TextUtils.isEmpty(mAndroidId)) {
            mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return mAndroidId;
    }

    // 获取当前构建条件判定码
    private String getBuildConditionCode() {
        // TreeMap sorts by field name, so the joined string and its hash stay the same across runs
        // on the same build.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        Field[] fields = Build.class.getFields();
        for (Field field : fields) {
            // Only Build's static fields describe the build; a runtime may add instance fields.
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                String key = field.getName();
                // For a static field the argument to get is ignored, so passing Build.class works.
                Object objectValue = field.get(Build.class);

                // Null values and the literal text "null" are skipped entirely, so they leave no
                // empty slot in the joined string.
                if (objectValue == null || "null".equals(objectValue)) {
                    continue;
                }

                String value;

                if (String.class == objectValue.getClass()) {
                    value = (String) objectValue;
                } else if (String[].class == objectValue.getClass()) {
                    // Arrays are rendered as a list; for example, an array of "arm64-v8a" and
                    // "armeabi" becomes "[arm64-v8a, armeabi]".
                    value = Arrays.asList((String[]) objectValue).toString();
                } else {
                    value = objectValue.toString();
                }

                treeMap.put(key, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        StringBuilder sBuilder = new StringBuilder();
        int mapLastIndex = 0;
        // Joins values with "|" and no trailing separator, because the separator is skipped once
        // the index reaches size minus one. For example, values "a", "b", "c" in key order give
        // "a|b|c".
        for (String key : treeMap.keySet()) {
            sBuilder.append(treeMap.get(key));
            if (mapLastIndex != (treeMap.size() - 1)) {
                sBuilder.append("|");
            }
            mapLastIndex++;
        }
        // The joined text goes to Security.md5, and that result becomes os_build_code.
        return Security.md5(sBuilder.toString());
    }

    /**
     * Google广告Id
     */
    private void getGoogleAdvertisingId() {
        // Returns at once on repeat calls; the flag is set right after the thread starts.
        if (mIsStartGetGoogleAdId) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throws ClassNotFoundException when the Play services ads library is absent.
                    // That is caught below, so the ID simply stays null.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    // 用户未限制广告跟踪时才使用广告ID
                    if (!adInfo.isLimitAdTrackingEnabled()) {
                        mGoogleAdId = adInfo.getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        mIsStartGetGoogleAdId = true;
    }

    private String getNetworkType() {
        ConnectivityManager connectMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager the type is reported as "none", the same as having no
        // connection.
        if (connectMgr == null) {
            return "none";
        }
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == info.getType()) // WiFi网络
            {
                return "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) // 数据流量
            {
                // Known subtypes map to generation labels; for example, NETWORK_TYPE_HSPAP gives
                // "3g" and NETWORK_TYPE_LTE gives "4g".
                int type = info.getSubtype();
                switch (type) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5g";
                    default:
                        // Unknown subtypes fall back to the subtype name, with three named cases
                        // treated as "3g". Any other name is returned as is and may be empty,
                        // which mapValue stores as "".
                        String subtypeName = info.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(subtypeName)
                                || "WCDMA".equalsIgnoreCase(subtypeName)
                                || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                            return "3g";
                        }
                        return subtypeName;
                }
            }
            // Connected networks that are neither Wi-Fi nor mobile give null, which mapValue
            // ignores.
            return null;
        }
        // Covers no active network, or one that is unavailable or not connected.
        return "none";
    }
}
