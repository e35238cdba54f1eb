/*
 * Default share plugin: shareText and sharePhoto only log their platform and argument, and onEvent
 * returns an empty string for any event.
 */
package com.zenvorio.gamety;

public class ShareBase extends PluginBase {

    public void shareText(int platform, String text) {
        log("[ShareBase:shareText] platform: " + platform);
        log("[ShareBase:shareText] text: " + text);
    }


    public void sharePhoto(int platform, String imagePath) {
        log("[ShareBase:sharePhoto] platform: " + platform);
        log("[ShareBase:sharePhoto] image path: " + imagePath);
    }

    public String onEvent(String functName,String params) {
        return "";
    }
    
    protected void log(String psLog) {
        Utils.log(psLog);
    }
}
