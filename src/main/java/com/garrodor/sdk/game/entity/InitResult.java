/*
 * Parsed init response holding web menu entries, login method items and two agreement-check flags.
 * Each field is filled from JSON by its JsonField key and read through a getter. The nested
 * WebMenu and LoginMethodItem types describe each list element.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import java.util.List;

/**
 * 平台sdk/init的返回数据
 */
public final class InitResult {
    @JsonField(key = "web_menus")
    private List<WebMenu> webMenus;

    @JsonField(key = "login_method_items")
    private List<LoginMethodItem> loginMethodItems;

    /**
     * The two flags keep their snake_case field and getter names as they stand, and both default
     * to false when not filled in.
     */
    @JsonField(key = "check_user_agreement")
    private boolean check_user_agreement;

    @JsonField(key = "check_privacy_policy")
    private boolean check_privacy_policy;

    /**
     * Lists are returned as held, and are null when never filled.
     */
    public List<WebMenu> getWebMenus() {
        return webMenus;
    }

    public List<LoginMethodItem> getLoginMethodItems() {
        return loginMethodItems;
    }

    public boolean getCheck_user_agreement() {
        return check_user_agreement;
    }

    public boolean getCheck_privacy_policy() {
        return check_privacy_policy;
    }

    /**
     * A titled menu entry with the page address to open and an icon address, read only through
     * getters.
     */
    public static final class WebMenu {
        @JsonField(key = "title")
        private String title;

        @JsonField(key = "web_url")
        private String webUrl;

        @JsonField(key = "icon_url")
        private String iconUrl;

        public String getTitle() {
            return title;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    /**
     * Holds only the numeric method id, as a public field without a getter.
     */
    public static final class LoginMethodItem {
        @JsonField(key = "id")
        public int id;
    }
}
