/*
 * Supplies the current user's id and token as request parameters, refreshed from the user manager
 * on every call.
 */
package com.garrodor.sdk.game.network.params;

import android.text.TextUtils;

import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.game.common.UserManager;
import com.garrodor.sdk.game.entity.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserParams implements IRequestParams {

    public final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

    @Override
    public final Map<String, String> mapValue() {
        try {

            User user = UserManager.getInstance().getUser();

            if (user != null){
                // A null or empty id or token becomes an empty string, because ConcurrentHashMap
                // rejects null values.
                String uid = TextUtils.isEmpty(user.getId()) ? "" : user.getId();
                String token = TextUtils.isEmpty(user.getToken()) ? "" : user.getToken();

                params.put("user_id", uid);
                params.put("token", token);

            }else {
                // With no user, the map is emptied so that a previous user's id and token are not
                // sent.
                params.clear();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return params;
    }
}
