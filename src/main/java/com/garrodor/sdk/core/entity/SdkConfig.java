/*
 * Parsed config holding two module lists; both getters return the stored list directly, or null
 * when it was never set.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;
import com.garrodor.sdk.core.module.ModuleInfo;

import java.util.List;

/**
 * assets/lrsdk/config.json：modules为要安装的模块，safe_modules为初始化失败时的保底配置
 */
public final class SdkConfig {
    @JsonField(key = "modules")
    private List<ModuleInfo> moduleInfos;

    @JsonField(key = "safe_modules")
    private List<ModuleInfo> safeModuleInfos;

    public List<ModuleInfo> getModuleInfos() {
        return moduleInfos;
    }

    public List<ModuleInfo> getSafeModuleInfos() {
        return safeModuleInfos;
    }
}
