package com.garrodor.sdk.core.cmp;

/**
 * 用户授权管理模块
 */
public interface ICmp {
}
