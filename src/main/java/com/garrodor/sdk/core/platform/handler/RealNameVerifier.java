/*
 * Tracks a logged-in user's real-name and play-time state and reports it to the listener, which
 * must be a RealNameQueryState because it is cast to one. applyAasInfo takes each server result
 * and cancels pending timers. It then asks for real-name details, finishes for unrestricted users,
 * or schedules an end-of-time notice and periodic re-queries through the main-thread handler.
 * notifyFinished reports success at most once per verifier.
 */
package com.garrodor.sdk.core.platform.handler;

import android.text.TextUtils;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.AasInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.platform.RealNameQueryState;

public final class RealNameVerifier extends ActivityHandler {
    public final UserInfo userInfo;
    public final String cancelLabel;
    public final AasAction realNameConfig;

    /**
     * Kept so a pending re-query can be removed before the next one is scheduled.
     */
    public AasAliveQueryRunnable refreshSyncTask;
    public AasEndTipsRunnable aliveTimeoutTask;
    public AasInfo aasInfo;

    public AasState listener;
    /**
     * Set by notifyFinished; once true, later results no longer reach the listener.
     */
    public boolean finished;

    public RealNameVerifier(LoginSession loginSession) {
        // No activity is held, so getActivity always falls back to the SDK context's activity.
        super(null);
        userInfo = loginSession.userInfo;
        cancelLabel = loginSession.cancelLabel;
        realNameConfig = loginSession.action;
    }

    /**
     * Maps a failed query to the pending action: QueryOnly receives null info, while login and
     * account switch receive the error text; finished is neither checked nor changed.
     */
    public static void reportQueryFailure(RealNameVerifier verifier, String error) {
        Log.e("获取实名信息失败，" + error);
        if (verifier.listener != null) {
            RealNameQueryState queryListener = (RealNameQueryState) verifier.listener;
            switch (queryListener.action) {
                case QueryOnly:
                    queryListener.platform.onActionQueryRealNameInfoFinished(null);
                    break;
                case QueryForLogin:
                    queryListener.platform.onActionLoginFailure(error);
                    break;
                case QueryForAccountSwitch:
                    queryListener.platform.onActionAccountSwitchFailure(error);
                    break;
                default:
                    break;
            }
        }
    }

    public static void applyAasInfo(RealNameVerifier verifier, AasInfo newAasInfo) {
        verifier.aasInfo = newAasInfo;
        // Removing both pending tasks first means each call leaves at most one timer of each kind,
        // whatever an earlier result scheduled.
        if (verifier.aliveTimeoutTask != null) verifier.getHandler().removeCallbacks(verifier.aliveTimeoutTask);
        if (verifier.refreshSyncTask != null) verifier.getHandler().removeCallbacks(verifier.refreshSyncTask);

        // age group 0: real-name information is still missing
        if (0 == verifier.aasInfo.getAgeGroup()) {
            if (TextUtils.isEmpty(verifier.aasInfo.getAasTips())) {
                verifier.getHandler().post(new AasRealNameRunnable(verifier));
            } else {
                verifier.getHandler().post(new AasTipsDialog(verifier));
            }
        } else if (4 == newAasInfo.getAgeGroup() || newAasInfo.getAliveTime() >= 24 * 60 * 60) {
            verifier.aliveTimeoutTask = null;
            verifier.refreshSyncTask = null;
            Log.i("已成年或已关闭防沉迷功能");
            verifier.notifyFinished(newAasInfo);
        } else {
            if (!TextUtils.isEmpty(newAasInfo.getWarningTips())) {
                Log.w(newAasInfo.getWarningTips());
                verifier.getHandler().post(new AasWarningToastRunnable(verifier, newAasInfo));
            }
            if (!TextUtils.isEmpty(newAasInfo.getMinorTipsContent())) {
                verifier.getHandler().post(new AasMinorTipsRunnable(verifier, newAasInfo));
            }
            // No time is left, so the offline notice is shown, using the server's end tips or the
            // built-in default text, and no success is reported.
            if (newAasInfo.getAliveTime() <= 0) {
                Log.w("下线通知");
                String endTips = verifier.aasInfo != null ? verifier.aasInfo.getEndTips() : null;
                String tipsContent = TextUtils.isEmpty(endTips) ? "系统检测到您是未成年人，根据国家新闻出版署发布的《关于防止未成年人沉迷网络游戏的通知》的相关要求，您今日已经达到游戏时长上限，当前无法进行游戏，谢谢配合！" : endTips;
                verifier.getHandler().post(new OfflineNoticeRunnable(verifier, tipsContent));
            } else {
                verifier.notifyFinished(newAasInfo);
                Log.i("今日剩余可玩时间为" + newAasInfo.getAliveTime() + "秒");
                if (verifier.aliveTimeoutTask == null) {
                    verifier.aliveTimeoutTask = new AasEndTipsRunnable(verifier);
                }
                // E.g. 3600 seconds left posts the end tips task after 3,600,000 ms.
                verifier.getHandler().postDelayed(verifier.aliveTimeoutTask, newAasInfo.getAliveTime() * 1000L);

                // A re-query is scheduled only when an interval is set and is shorter than the
                // remaining time; e.g. 3600 s left with a 300 s interval re-queries after 300,000
                // ms, but a 5000 s interval schedules none.
                if (newAasInfo.getRefreshInterval() > 0 && newAasInfo.getAliveTime() > newAasInfo.getRefreshInterval()) {
                    Log.i("同步服务器时间间隔为" + newAasInfo.getRefreshInterval() + "秒");
                    if (verifier.refreshSyncTask == null) {
                        verifier.refreshSyncTask = new AasAliveQueryRunnable(verifier);
                    }
                    verifier.getHandler().postDelayed(verifier.refreshSyncTask, newAasInfo.getRefreshInterval() * 1000L);
                }
            }
        }
    }

    /**
     * QueryOnly receives the info itself; login and account switch receive the stored user data
     * with the switch flag. finished is set even without a listener, so a listener attached later
     * is not notified.
     */
    public final void notifyFinished(AasInfo aasInfo) {
        if (!finished && listener != null) {
            RealNameQueryState queryListener = (RealNameQueryState) listener;
            switch (queryListener.action) {
                case QueryOnly:
                    queryListener.platform.onActionQueryRealNameInfoFinished(aasInfo);
                    break;
                case QueryForLogin:
                    queryListener.platform.onActionGetUserInfoSuccess(false, queryListener.info);
                    break;
                case QueryForAccountSwitch:
                    queryListener.platform.onActionGetUserInfoSuccess(true, queryListener.info);
                    break;
                default:
                    break;
            }
        }
        finished = true;
    }
}
