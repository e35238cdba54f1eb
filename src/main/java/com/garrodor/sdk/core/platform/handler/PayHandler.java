/*
 * Creates a payment order on the server. createOrder gathers order and role fields into a map,
 * posts message 0 and waits for IpInfoHelper. sendCreateOrder then fills country_id and sends the
 * map to order/create with a PayOrderCallback. That callback stores lastResponse and posts code
 * 4000 back here, where dispatchMessage shows a dialog whose button reports the failure.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.common.IpInfoHelper;
import com.garrodor.sdk.core.entity.IpInfoModel;
import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.network.HttpClient;
import com.garrodor.sdk.core.platform.CreateOrderCallback;

import java.util.HashMap;
import java.util.Map;

public final class PayHandler extends ActivityHandler {
    public InitCallback callback;
    public HttpEntity lastResponse;

    public PayHandler(Activity activity) {
        super(activity);
    }

    public final void createOrder(PayInfo payInfo, RoleInfo roleInfo, CreateOrderCallback callback) {
        // The CreateOrderCallback is stored as the InitCallback that PayOrderCallback and the
        // error dialog report to.
        this.callback = callback;
        HashMap<String, Object> params = new HashMap<>();
        // Amount and product type are sent as strings; for example, an amount of 600 becomes
        // "600".
        params.put("amount", String.valueOf(payInfo.getAmount()));
        params.put("product_type", String.valueOf(payInfo.productType));
        params.put("product_id", payInfo.productId);
        params.put("product_name", payInfo.productName);
        params.put("product_desc", payInfo.productDesc);
        params.put("extra", payInfo.extra);
        // callback_url is sent only when it is non-empty; the other fields are always put, even
        // when null.
        if (!TextUtils.isEmpty(payInfo.callbackUrl)) {
            params.put("callback_url", payInfo.callbackUrl);
        }
        params.put("role_id", roleInfo.id);
        params.put("role_name", roleInfo.name);
        params.put("server_id", roleInfo.zoneId);
        params.put("server_name", roleInfo.zoneName);
        params.put("locale", LanguageManager.getInstance().getLocalDefaultLanguage());
        // country_id starts empty, so the key is present even when the IP lookup gives nothing.
        params.put("country_id", "");
        this.getHandler().obtainMessage(0).sendToTarget();
        IpInfoHelper.getInstance().getIpInfo(ipInfoModel -> this.sendCreateOrder(params, ipInfoModel));
    }

    public final void sendCreateOrder(Map<String, Object> params, IpInfoModel ipInfoModel) {
        if (ipInfoModel != null) {
            String id = ipInfoModel.country_id;
            params.put("country_id", id == null ? "" : id);
        }
        HttpClient.requestWithPath("order/create").addParams(params).build().execute(new PayOrderCallback(this));
    }

    @Override
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 4000:
                AlertDialog.show(this.getActivity(), StringUtil.get("lr_notice"), this.lastResponse.getMessage(), StringUtil.get("lr_confirm"), new OrderErrorClickListener(this));
        }
    }
}
