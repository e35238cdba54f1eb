/*
 * Base for cmp modules; its name "cmp" and id 6 are final, so subclasses cannot change them.
 */
package com.garrodor.sdk.core.cmp;

import com.garrodor.sdk.core.module.BaseModule;

public abstract class BaseCmp extends BaseModule implements ICmp {

    @Override
    public final String getModuleName() {
        return "cmp";
    }

    @Override
    public final int getModuleId() {
        return 6;
    }
}
