/*
 * Base for vendor analytics reporters. It keeps the Android context, the last user id and a
 * session tag, and leaves the vendor id and name to subclasses. setUserId only records the id and
 * startCmp does nothing, so a subclass overrides them when its vendor must act on them.
 */
package com.garrodor.sdk.impl.analytics.report;

import android.content.Context;

import com.garrodor.sdk.core.analytics.IAnalytics;
import com.garrodor.sdk.core.entity.CmpModel;

/**
 * description: 第三方数据统计上报渠道抽象类
 */
public abstract class AbstractReporter implements IAnalytics {
    public final Context context;

    public String userId;

    public String sessionTag;

    public AbstractReporter(Context context) {
        this.context = context;
    }

    /**
     * 获取
     *
     * @return 获取渠道id
     */
    public abstract int getVendorId();

    /**
     * 获取
     *
     * @return 获取渠道名称
     */
    public abstract String getVendorName();

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void startCmp(CmpModel cmp) {
    }
}
