/*
 * Default crash-report plugin: events return "" and info setting does nothing.
 */
package com.zenvorio.gamety;

public class CrashReportBase extends PluginBase {
    public String onEvent(String acname, String data){
        return "";
    }
    public void SetCrashReportInfo(String key, String value){

    }
}
