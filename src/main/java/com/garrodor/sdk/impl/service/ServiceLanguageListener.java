/*
 * Passes LanguageManager locale changes to AIHelp so the support UI follows the app language;
 * ServiceImpl.onApplicationCreate registers it.
 */
package com.garrodor.sdk.impl.service;

import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.core.common.Log;

import net.aihelp.init.AIHelpSupport;

/**
 * 语言监听器
 */
public final class ServiceLanguageListener implements LanguageManager.OnChangedListener {
    public final ServiceImpl service;

    public ServiceLanguageListener(ServiceImpl service) {
        this.service = service;
    }

    @Override
    public void onChanged(String languageLocale) {
        Log.i(this.service.getModuleName() + "=>客服模块的语言切换到了" + languageLocale);
        AIHelpSupport.updateSDKLanguage(languageLocale);
    }
}
