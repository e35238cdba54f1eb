/*
 * Customer-service module built on AIHelp. onApplicationCreate checks four module params, starts
 * AIHelp and registers the init and language listeners; the init callback later sets initialized.
 * setUserInfo builds an AIHelp UserConfig from ServiceUserInfo plus details from the platform
 * module, then starts unread-count polling. show opens AIHelp at entranceId, first filling in user
 * info from the platform's role info if none was set.
 */
package com.garrodor.sdk.impl.service;

import android.content.Context;
import android.text.TextUtils;

import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.ServiceUserInfo;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.platform.BasePlatform;
import com.garrodor.sdk.core.service.BaseService;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK客服实现
 */
public final class ServiceImpl extends BaseService {

    /**
     * AIHelp入口ID
     */
    public String entranceId;

    /**
     * 初始化状态
     */
    public boolean initialized = false;

    /**
     * 客服配置的用户信息
     */
    public ServiceUserInfo userInfo;

    @Override
    public void onApplicationCreate(Context context, ModuleInfo moduleInfo) {
        super.onApplicationCreate(context, moduleInfo);
        final String appKey = getModuleParams().optString("app_key");
        final String appDomain = getModuleParams().optString("app_domain");
        final String domainAppId = getModuleParams().optString("app_id");
        this.entranceId = getModuleParams().optString("entranceId");
        // Any empty value throws, which stops application setup; entranceId has already been
        // stored by then.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appDomain) || TextUtils.isEmpty(domainAppId) || TextUtils.isEmpty(entranceId)) {
            throw new IllegalArgumentException("AIHelp参数配置有误");
        }
        AIHelpSupport.init(context, appKey, appDomain, domainAppId);
        AIHelpSupport.setOnAIHelpInitializedCallback(new ServiceAiHelpInitCallback(this));
        LanguageManager.getInstance().addChangedListener(new ServiceLanguageListener(this));
    }

    @Override
    public void setUserInfo(ServiceUserInfo userInfo) {
        // A null argument is ignored, so the previous user info stays.
        if (userInfo == null) {
            return;
        }
        // AIHelp is reset only when an earlier non-empty user ID differs from the new one; a first
        // call or the same ID updates without a reset.
        if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.userId) && !this.userInfo.userId.equals(userInfo.userId)) {
            AIHelpSupport.resetUserInfo();
        }
        this.userInfo = userInfo;
        UserConfig.Builder builder = new UserConfig.Builder();
        builder.setUserId(userInfo.userId);
        builder.setUserName(userInfo.userName);
        builder.setServerId(userInfo.zoneId);
        if (userInfo.userTags != null && userInfo.userTags.length > 0) {
            // Tags are joined with commas, so {"vip","new"} becomes "vip,new"; a null or empty
            // array leaves tags unset.
            StringBuilder tags = new StringBuilder();
            for (int i = 0; i < userInfo.userTags.length; i++) {
                tags.append(userInfo.userTags[i]);
                if (i < userInfo.userTags.length - 1) {
                    tags.append(",");
                }
            }
            builder.setUserTags(tags.toString());
        }

        // 设置customData
        JSONObject customData;
        if (userInfo.customData != null && !userInfo.customData.isEmpty()) {
            // Caller keys are copied first, so the server_name, level, plat_ and sdk_ keys written
            // below replace any caller value with the same name.
            customData = new JSONObject(userInfo.customData);
        } else {
            customData = new JSONObject();
        }
        try {
            customData.put("server_name", userInfo.zoneName);
            // Only a positive level is sent; zero or a negative level leaves the key out.
            if (userInfo.roleLevel > 0) {
                customData.put("level", userInfo.roleLevel);
            }

            // 当前已激活的平台模块
            BasePlatform platform = (BasePlatform) ModuleManager.getInstance().getModule(1);
            if (platform != null) {
                // 平台用户ID
                if (platform.getUserInfo() != null) {
                    customData.put("sdk_user_id", platform.getUserInfo().getId());
                }
                // SDK平台ID
                customData.put("plat_id", platform.getModuleId());
                // SDK平台版本
                customData.put("plat_version", platform.getVersion());
            }

            // SDK版本信息
            customData.put("sdk_version", String.format("%s(%d)", "1.33", 387));

        } catch (JSONException e) {
            // The error is only printed, and customData is still sent with the keys put before the
            // failure.
            e.printStackTrace();
        }
        builder.setCustomData(customData.toString());

        AIHelpSupport.updateUserInfo(builder.build());

        // Runs on every setUserInfo call, each time with a new callback.
        AIHelpSupport.startUnreadMessageCountPolling(new ServiceMessageCountCallback(this));
    }

    @Override
    public void show() {
        // Does nothing until ServiceAiHelpInitCallback has set initialized.
        if (!initialized) {
            Log.e(getModuleName() + "=>AIHelp未初始化成功");
            return;
        }

        // 如果客服尚未配置用户信息，则使用平台模块的角色信息
        if (this.userInfo == null) {
            // Without a platform module or role info, AIHelp opens with no user info. Going
            // through setUserInfo also starts unread polling.
            BasePlatform platform = (BasePlatform) ModuleManager.getInstance().getModule(1);
            if (platform != null && platform.getRoleInfo() != null) {
                this.setUserInfo(new ServiceUserInfo.Builder()
                        .setUserId(platform.getRoleInfo().id)
                        .setUserName(platform.getRoleInfo().name)
                        .setZoneId(platform.getRoleInfo().zoneId)
                        .setZoneName(platform.getRoleInfo().zoneName)
                        .setRoleLevel(platform.getRoleInfo().level)
                        .build());
                Log.i(getModuleName() + "=>AIHelp客服使用默认用户信息");
            }
        }

        ApiConfig.Builder builder = new ApiConfig.Builder();
        ApiConfig apiConfig = builder.build(this.entranceId, "");
        AIHelpSupport.show(apiConfig);
    }
}
