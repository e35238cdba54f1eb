/*
 * Drives the startup results and the app update flow on the main thread. InitHttpCallback queues
 * 110 to show the update prompt, 111 to install modules from the server config and 112 to install
 * the fallback safe modules. The prompt's button calls performUpdate, which either opens the
 * download URL or queues 100. DownloadCallback then feeds 101 progress, 102 success or 103 failure
 * back here. updateInfo must be set before 110, 100 or performUpdate runs.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.SdkConfig;
import com.garrodor.sdk.core.entity.UpdateInfo;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.network.HttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateHandler extends ActivityHandler {
    /**
     * Receives the init result from InitHttpCallback, which checks it for null, so it may be left
     * unset.
     */
    public InitCallback callback;
    /**
     * Filled by InitHttpCallback from the server's update block; read by the prompt, the download
     * cases and performUpdate.
     */
    public UpdateInfo updateInfo;
    /**
     * The single dialog shared by the download cases; shown while downloading and cleared after
     * success or failure.
     */
    public ProgressDialog progressDialog;

    public UpdateHandler(Activity activity) {
        super(activity);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            // a new version is available
            case 110:
                Log.i(String.format("发现新版本%s（%d）", updateInfo.getVersionName(), updateInfo.getVersionCode()));
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setTitle(StringUtil.get("lr_notice"));
                builder.setMessage(updateInfo.getContent());

                // A forced update gets no cancel button, and because the dialog cannot be
                // cancelled, updating is the only way out.
                if (!updateInfo.isForce()) {
                    builder.setNeutralButton(StringUtil.get("lr_cancel"), null);
                }
                builder.setNegativeButton(StringUtil.get("lr_update_now"), new UpdateClickListener(this));
                builder.show();
                break;
            // start downloading the new apk
            case 100:
                // The apk is always saved as new.apk in the external cache, so any earlier copy is
                // removed first.
                final File temp = new File(getActivity().getExternalCacheDir(), "new.apk");
                if (temp.exists()) {
                    temp.delete();
                }

                // Closes a dialog left by an earlier download before replacing it.
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle(StringUtil.get("lr_downloading"));
                progressDialog.setMessage(updateInfo.getContent());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // Progress and completion arrive through DownloadCallback as messages 101 to 103.
                HttpClient.downloadWithUrl(updateInfo.getUrl())
                        .savePath(temp.getPath())
                        .build()
                        .execute(new DownloadCallback(this));
                break;
            // download progress in percent
            case 101:
                if (progressDialog != null) {
                    // obj is the boxed percentage from DownloadCallback and is unboxed here.
                    progressDialog.setProgress((int) msg.obj);
                }
                break;
            // download finished, install the apk
            case 102:
                String file = (String) msg.obj;
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }

                // Cleared so the next download creates a new dialog.
                progressDialog = null;
                try {
                    File apkFile = new File(file);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Android 7.0 以后
                        uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(apkFile);
                    }

                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    getActivity().startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AlertDialog.Builder installFailBuilder = new AlertDialog.Builder(getActivity());
                    installFailBuilder.setCancelable(false);
                    installFailBuilder.setTitle(StringUtil.get("lr_notice"));
                    installFailBuilder.setMessage(StringUtil.get("lr_install_fail"));
                    installFailBuilder.setNegativeButton(StringUtil.get("lr_confirm"), null);
                    installFailBuilder.show();
                }
                break;
            // download failed
            case 103:
                String error = (String) msg.obj;
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }

                progressDialog = null;
                AlertDialog.Builder downloadFailBuilder = new AlertDialog.Builder(getActivity());
                downloadFailBuilder.setCancelable(false);
                downloadFailBuilder.setTitle(StringUtil.get("lr_notice"));
                // The error text from DownloadCallback is appended directly to the localized
                // failure message.
                downloadFailBuilder.setMessage(StringUtil.get("lr_download_fail") + error);
                downloadFailBuilder.setNegativeButton(StringUtil.get("lr_confirm"), null);
                downloadFailBuilder.show();
                break;
            // module configuration delivered by the server
            case 111:
                // obj is the server's config object; each block below turns a set of its keys into
                // a module config.
                if (msg.obj != null) {
                    JSONObject configObject = (JSONObject) msg.obj;
                    List<ModuleInfo> moduleInfos = new ArrayList<>();
                    JSONArray vendors = new JSONArray();

                    // optString with a null fallback gives null for a missing key, so isEmpty
                    // covers both missing and empty values.
                    String afDevKey = configObject.optString("af_dev_key", null);
                    if (!TextUtils.isEmpty(afDevKey)) {
                        JSONObject vendor = new JSONObject();
                        try {
                            vendor.put("id", LRAnalyticsConst.Vendor.APPS_FLYER);
                            vendor.put("dev_key", afDevKey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        vendors.put(vendor);
                    }

                    String tdAppId = configObject.optString("td_app_id", null);
                    String tdServerUrl = configObject.optString("td_server_url", null);
                    // ThinkingData needs both app id and server url; timezone and timestamp are
                    // added as given, defaulting to an empty string and 0.
                    if (!TextUtils.isEmpty(tdAppId) && !TextUtils.isEmpty(tdServerUrl)) {
                        JSONObject vendor = new JSONObject();
                        try {
                            vendor.put("id", LRAnalyticsConst.Vendor.THINKING_DATA);
                            vendor.put("app_id", tdAppId);
                            vendor.put("server_url", tdServerUrl);
                            vendor.put("timezone", configObject.optString("td_timezone"));
                            vendor.put("timestamp", configObject.optLong("timestamp"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        vendors.put(vendor);
                    }

                    String ajAppToken = configObject.optString("aj_app_token", null);
                    if (!TextUtils.isEmpty(ajAppToken)) {
                        JSONObject vendor = new JSONObject();
                        try {
                            vendor.put("id", LRAnalyticsConst.Vendor.ADJUST);
                            vendor.put("app_token", ajAppToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        vendors.put(vendor);
                    }

                    // The analytics module is installed only if at least one vendor was
                    // configured; e.g. with only af_dev_key present, vendors holds a single
                    // AppsFlyer entry.
                    if (vendors.length() > 0) {
                        JSONObject vendorConfig = new JSONObject();
                        try {
                            vendorConfig.put("vendors", vendors);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleInfos.add(new ModuleInfo(LRAnalyticsConst.MODULE_ID, vendorConfig, true));
                    }

                    String aihelpAppKey = configObject.optString("aihelp_app_key", null);
                    String aihelpAppDomain = configObject.optString("aihelp_app_domain", null);
                    String aihelpAppId = configObject.optString("aihelp_app_id", null);
                    // All three AIHelp keys are required; otherwise no module 3 is added.
                    if (!TextUtils.isEmpty(aihelpAppKey) && !TextUtils.isEmpty(aihelpAppDomain) && !TextUtils.isEmpty(aihelpAppId)) {
                        JSONObject aihelpConfig = new JSONObject();
                        try {
                            aihelpConfig.put("app_key", aihelpAppKey);
                            aihelpConfig.put("app_domain", aihelpAppDomain);
                            aihelpConfig.put("app_id", aihelpAppId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleInfos.add(new ModuleInfo(3, aihelpConfig, true));
                    }

                    if (!moduleInfos.isEmpty()) {
                        for (ModuleInfo moduleInfo : moduleInfos) {
                            // Every module built from the server config is marked delayed before
                            // installation.
                            moduleInfo.setDelayed(true);
                            ModuleManager.getInstance().install(moduleInfo);
                        }
                    }
                }
                break;
            // initialization failed, fall back to the safe module configuration
            case 112:
                {
                    // Fallback after a failed init: install the locally configured safe modules,
                    // if there are any, and track the failure with its error text.
                    final SdkConfig configs = ModuleManager.getInstance().getSdkConfig();
                    if (configs != null && configs.getSafeModuleInfos() != null && !configs.getSafeModuleInfos().isEmpty()) {
                        Log.w("正在使用保底(safe_modules)模块配置参数...");
                        List<ModuleInfo> moduleInfos = configs.getSafeModuleInfos();

                        if (moduleInfos != null && !moduleInfos.isEmpty()) {
                            for (ModuleInfo moduleInfo : moduleInfos) {
                                moduleInfo.setDelayed(true);
                                ModuleManager.getInstance().install(moduleInfo);
                            }
                        }
                        final Map<String, Object> loggerParams = new HashMap<String, Object>();
                        // msg.obj is the error text sent with message 112 and may be null when the
                        // exception had no message.
                        loggerParams.put("lr_error", msg.obj);
                        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_init_fail", loggerParams);
                    } else {
                        Log.e("未配置有效的保底(safe_modules)模块配置参数");
                    }
                }
                break;
        }
    }

    public static void performUpdate(UpdateHandler owner) {
        // Mode 0 downloads in-app by queuing message 100; mode 1 opens the update URL with a view
        // intent; any other mode does nothing.
        switch (owner.updateInfo.getMode()) {
            case 0:
                owner.getHandler().obtainMessage(100).sendToTarget();
                break;
            case 1:
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(owner.updateInfo.getUrl()));
                owner.getActivity().startActivity(intent);
                break;
        }
    }
}
