/*
 * Static builders for two HTTP calls, login and purchase verification, each sent through
 * HttpRequests and answered through the given callback.
 */
package com.garrodor.sdk.game.common;

import android.util.Base64;

import com.garrodor.sdk.game.callback.LoginResponseCallback;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.pay.VerifyPurchaseCallback;

import java.util.Map;

/**
 * 接口请求
 */
public abstract class ApiRequests {

    /**
     *登录请求
     * @param scene 登录场景
     * @param method 登录方式
     * @param params 登录参数
     * @param callback 回调
     */
    public static void requestLogin(int scene, int method, Map params, LoginResponseCallback callback) {
        // The method string is sent as the type parameter and also attached as userObject, where
        // LoginResponseCallback parses it back to an int.
        String value = String.valueOf(method); //登入方式
        HttpRequests.newRequest("user/login")
                .addParam("scene",String.valueOf(scene))
                .addParam("type",value)
                .addParams(params) //登录参数

                .userObject(value).build().execute(callback);
    }

    /**
     * 支付完毕后验证支付结果
     * @param transId
     * @param data
     * @param callback
     */
    public static void verifyPay(String transId, String data, VerifyPurchaseCallback callback){
        // NO_WRAP keeps the Base64 text on one line; getBytes uses the platform default charset,
        // and data must be non-null.
        HttpRequests.newRequest("pay/verify")
                .addParam("pay_type",String.valueOf(1))
                .addParam("trans_id",transId)
                .addParam("purchase_data", Base64.encodeToString(data.getBytes(),Base64.NO_WRAP))
                .build().execute(callback);
    }
}
