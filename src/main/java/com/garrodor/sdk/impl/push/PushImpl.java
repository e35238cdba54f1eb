/*
 * Backs the push module with Firebase Cloud Messaging. The default Firebase app is set up when the
 * application is created, before any messaging call. Each tag maps one to one onto a messaging
 * topic. The token is fetched asynchronously and handed to the caller's callback once the task
 * completes.
 */
package com.garrodor.sdk.impl.push;

import android.content.Context;

import com.garrodor.sdk.component.callback.IResult;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.core.push.BasePush;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * 推送模块（id 4）：Firebase Messaging的token与主题
 */
public final class PushImpl extends BasePush {

    @Override
    public void onApplicationCreate(Context context, ModuleInfo moduleInfo) {
        super.onApplicationCreate(context, moduleInfo);
        // FirebaseMessaging needs the default FirebaseApp.
        FirebaseApp.initializeApp(context);
    }

    @Override
    public void addTag(String tag) {
        // Subscribing runs asynchronously and its task result is not read, so the caller learns
        // nothing about whether it took effect.
        FirebaseMessaging.getInstance().subscribeToTopic(tag);
    }

    @Override
    public void removeTag(String tag) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tag);
    }

    /**
     * The callback gets null when no token can be had.
     */
    @Override
    public void getToken(IResult<String> callback) {
        // The listener fires when the task finishes, so the callback runs some time after getToken
        // has returned, not during the call.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                callback.onResult(task.getResult());
            } else {
                // The task's exception is only logged; the callback sees just the null result.
                Log.e(getModuleName() + "=>获取token失败 " + task.getException());
                callback.onResult(null);
            }
        });
    }
}
