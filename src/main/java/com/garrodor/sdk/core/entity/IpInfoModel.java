/*
 * Mutable holder with two public string fields, both null until assigned.
 */
package com.garrodor.sdk.core.entity;

/**
 * event/ip/info的返回数据
 */
public final class IpInfoModel {
    public String ip;
    public String country_id;
}
