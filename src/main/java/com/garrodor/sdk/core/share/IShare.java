package com.garrodor.sdk.core.share;

import android.app.Activity;

import com.garrodor.sdk.core.framework.share.entity.ImageShareContent;

/**
 * 分享模块
 */
public interface IShare {
    /**
     * @param platform 分享平台
     * @return 0 已发起分享，2 未安装该平台的应用
     */
    int show(Activity activity, int platform, ImageShareContent content);
}
