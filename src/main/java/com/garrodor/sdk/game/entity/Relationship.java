/*
 * List of Items parsed from the items key, each pairing a login method id with a nickname.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import java.util.List;

/**
 * 账号已绑定的登录方式
 */
public final class Relationship {
    @JsonField(key = "items")
    public List<Item> items;

    /**
     * Fields are public and mutable, with no getters.
     */
    public static final class Item {
        /**
         * 登录方式：2 账号，3 Google，4 Facebook，9 Naver
         */
        @JsonField(key = "id")
        public int id;

        @JsonField(key = "nick_name")
        public String nickName;
    }
}
