/*
 * Handles the login HTTP response. A failed entity goes to onError. A parsed User updates the
 * shared SdkState relationship and is handed to the subclass's onResponse, and a new account then
 * triggers a create_account event. The request is kept so that failures reported later still carry
 * it.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.component.R;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;

import java.util.HashMap;
import java.util.Map;

/**
 *登录回调的 response 相应 callback
 */
public abstract class LoginResponseCallback extends HttpCallback {
	
	
	 public static final int IgnoreCode = 39999;
	 private Request mRequest;

    /**
     * Reports through onError with the request stored by onResponse, wrapping only the message in
     * the Throwable.
     */
    public void onFailure(int statusCode, String msg) {
        onError(mRequest,new Throwable(msg));
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        mRequest = request;

        if (!entity.isOk()) {
            onFailure(entity.getCode(), entity.getMessage());
            return;
        }

        User user = entity.getDataEntity(User.class);
        if (user != null) {
            SdkState state = SdkState.getInstance();
            // The Relationship is parsed from the same response data as the User.
            state.relationship = entity.getDataEntity(Relationship.class);

            onResponse(user);
            // userObject must be a numeric String, as ApiRequests.requestLogin sets it, or
            // parseInt throws.
            int type = Integer.parseInt((String)request.userObject);
            Map<String, Object> params = new HashMap<String, Object>(1);
            params.put("user_id", user.getId());
            
            // The event fires only after the subclass has already handled the user.
            if(user.isNew()){
                SdkCallbackManager.getInstance().onEvent("create_account", params);
             }
        } else {
            Throwable t = new Throwable(StringUtil.get(R.string.lr_network_error_parse_fail));
            onError(mRequest,t);
           
        }
    }

    public abstract void onResponse(User user);
}
