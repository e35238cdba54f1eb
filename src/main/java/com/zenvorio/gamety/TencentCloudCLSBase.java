/*
 * Base for the log plug-in; onEvent answers an empty string unless a subclass overrides it.
 */
package com.zenvorio.gamety;

/**
 * 腾讯云日志插件基类
 */
public class TencentCloudCLSBase extends PluginBase {

    public String onEvent(String funcKey, String params) {
        return "";
    }
}
