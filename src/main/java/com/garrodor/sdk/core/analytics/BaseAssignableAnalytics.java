/*
 * Base for analytics modules, reporting the module name "Analytics" and module id 2.
 */
package com.garrodor.sdk.core.analytics;

import com.garrodor.sdk.core.module.BaseModule;

public abstract class BaseAssignableAnalytics extends BaseModule implements IAssignableAnalytics {

    @Override
    public String getModuleName() {
        return "Analytics";
    }

    @Override
    public int getModuleId() {
        return 2;
    }
}
