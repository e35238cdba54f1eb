/*
 * Picks the text for the end-of-play notice and posts an OfflineNoticeRunnable to the verifier's
 * handler to show it.
 */
package com.garrodor.sdk.core.platform.handler;

import android.text.TextUtils;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.AasInfo;

public final class AasEndTipsRunnable implements Runnable {
    public final RealNameVerifier aasHandler;
    public AasEndTipsRunnable(RealNameVerifier verifier) {
        this.aasHandler = verifier;
    }

    @Override
    public final void run() {
        Log.w("下线通知");
        AasInfo aasInfo = this.aasHandler.aasInfo;
        String message = aasInfo != null ? aasInfo.getEndTips() : null;
        // The fixed default notice is used when aasInfo is null or its end tips are null or empty.
        if (TextUtils.isEmpty(message)) {
            message = "系统检测到您是未成年人，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》的相关要求，您今日已经达到游戏时长上限，当前无法进行游戏，谢谢配合！";
        }

        this.aasHandler.getHandler().post(new OfflineNoticeRunnable(this.aasHandler, message));
    }
}
