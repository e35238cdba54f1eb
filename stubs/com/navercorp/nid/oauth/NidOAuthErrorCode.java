package com.navercorp.nid.oauth;

/**
 * STAND-IN for Naver's error codes (see NaverIdLoginSDK).
 */
public enum NidOAuthErrorCode {
    NONE("none"), CLIENT_ERROR("client_error");

    private final String code;

    NidOAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
