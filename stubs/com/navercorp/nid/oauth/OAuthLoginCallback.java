package com.navercorp.nid.oauth;

/**
 * STAND-IN for Naver's login callback (see NaverIdLoginSDK).
 */
public interface OAuthLoginCallback {
    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
