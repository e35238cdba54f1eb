/*
 * Supplies app-level request parameters: package name, version name and code, display label, a
 * fixed "GP" channel, and the current language. Everything except the language is read once in the
 * constructor. mapValue refreshes "lang" on each call and returns the same live map, so every
 * caller shares later changes.
 */
package com.garrodor.sdk.component.network.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.request.IRequestParams;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 公共请求参数对象
 * <p/>
 * 主要存储应用基本信息
 * <p/>
 * 包含：
 * <ol>
 * <li>应用渠道信息</li>
 * <li>应用包名</li>
 * </ol>
 */
public final class AppParams implements IRequestParams {
    /**
     * Application context, so holding it does not keep an Activity alive.
     */
    private final Context mContext;

    private Map<String, String> mMap;
    private static final String CHANNEL_ID_PREFIX = "LR";

    private static final String DEFAULT_CHANNEL_ID = "0";

    public AppParams(Context context) {
        mContext = context.getApplicationContext();

        // A concurrent map lets mapValue update "lang" while another thread reads the same map.
        mMap = new ConcurrentHashMap<String, String>();

        mMap.put("pkg_id", mContext.getPackageName());
        try {
            // Flags 0 asks only for basic package fields such as versionName and versionCode. If
            // the package is not found, the error is logged and both version keys stay absent.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (info != null) {
                mMap.put("app_vn", info.versionName);
                mMap.put("app_vc", String.valueOf(info.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CharSequence label = mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo());
        if (label != null) {
            mMap.put("app_name", String.valueOf(label));
        }

        mMap.put("channel", "GP");

    }

    @Override
    public Map<String, String> mapValue() {
        try {
            // The language is read again on each call, so a switch takes effect on the next
            // request. If the lookup throws, or returns null (which the concurrent map rejects),
            // the earlier "lang" value is kept.
            mMap.put("lang",  LanguageManager.getInstance().getLanguage());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMap;
    }

    private String getChannelIdFromZip(){
        String rst = DEFAULT_CHANNEL_ID;
        String sourceDir = mContext.getApplicationInfo().sourceDir;
        String targetName = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/" + CHANNEL_ID_PREFIX.toLowerCase() + "_")) {
                    targetName = entryName;
                    break;
                }
            }
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (targetName != null) {
            String[] split = targetName.split("_");
            if (split.length >= 2) {
                rst = targetName.substring(split[0].length() + 1);
            }
        }

        return rst;
    }
}
