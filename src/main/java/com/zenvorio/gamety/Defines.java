/*
 * Holds app settings that the launch permission checks in Utils read.
 */
package com.zenvorio.gamety;

/**
 * 应用配置
 */
public final class Defines {
    /**
     * 启动时必须授予的权限；为null时所有权限都是可选的
     */
    public static String[] App_ForcePermissions = null;

    private Defines() {
    }
}
