/*
 * Offers one string event entry point that answers an empty string by default.
 */
package com.zenvorio.gamety;

/**
 * 安全插件基类，没有具体实现
 */
public class TerSafeBase extends PluginBase {

    public String onEvent(String funcKey, String params) {
        return "";
    }
}
