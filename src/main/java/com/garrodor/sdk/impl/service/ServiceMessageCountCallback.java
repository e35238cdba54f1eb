/*
 * Receives unread-message counts from the polling started in ServiceImpl.setUserInfo, logs each
 * count and passes it to ServiceImpl.onMessageCountArrived.
 */
package com.garrodor.sdk.impl.service;

import com.garrodor.sdk.core.common.Log;

import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

/**
 * 未读消息数量监听
 */
public final class ServiceMessageCountCallback implements OnMessageCountArrivedCallback {
    public final ServiceImpl service;

    public ServiceMessageCountCallback(ServiceImpl service) {
        this.service = service;
    }

    @Override
    public void onMessageCountArrived(int messageNumber) {
        Log.d(service.getModuleName() + "=>AIHelp onMessageCountArrived:" + messageNumber);
        service.onMessageCountArrived(messageNumber);
    }
}
