package com.garrodor.sdk.core.entity;

/**
 * 用户授权结果
 */
public final class CmpModel {
}
