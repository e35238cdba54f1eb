package com.navercorp.nid;

import android.content.Context;

import com.navercorp.nid.oauth.NidOAuthErrorCode;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import java.util.UUID;

/**
 * STAND-IN for Naver's login SDK (not served by any registry; a sign-in service is not rebuilt here).
 * It lets the project's Naver login run without Naver: after initialize, authenticate "signs in"
 * at once with an access token that stays the same for this client id until logout; without
 * initialize it fails with CLIENT_ERROR. Only the members the project calls.
 */
public final class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private String clientId;
    private String accessToken;
    private NidOAuthErrorCode lastErrorCode = NidOAuthErrorCode.NONE;
    private String lastErrorDescription = "";

    private NaverIdLoginSDK() {
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        if (clientId == null || clientId.isEmpty()) {
            lastErrorCode = NidOAuthErrorCode.CLIENT_ERROR;
            lastErrorDescription = "not initialized";
            callback.onError(-1, lastErrorDescription);
            return;
        }
        if (accessToken == null) {
            accessToken = "naver-" + UUID.nameUUIDFromBytes((clientId + context.getPackageName()).getBytes());
        }
        lastErrorCode = NidOAuthErrorCode.NONE;
        lastErrorDescription = "";
        callback.onSuccess();
    }

    public void logout() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public NidOAuthErrorCode getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorDescription() {
        return lastErrorDescription;
    }
}
