/*
 * Lets the game pass user info to the customer-service module and open its UI.
 */
package com.garrodor.sdk.core.service;

import com.garrodor.sdk.core.entity.ServiceUserInfo;

/**
 * 客服模块
 */
public interface IService {
    void setUserInfo(ServiceUserInfo userInfo);

    void show();
}
