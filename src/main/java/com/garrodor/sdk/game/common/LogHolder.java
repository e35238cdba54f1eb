/*
 * Builds a verbose-level Logger with a fixed tag on the first getLogger call and returns that same
 * instance afterward.
 */
package com.garrodor.sdk.game.common;

import android.util.Log;

import com.garrodor.sdk.component.log.Logger;

public abstract class LogHolder {
    public static Logger logger;

    public static Logger getLogger(){
        if(logger == null){
            logger = new Logger.Builder()
                    .priority(Log.VERBOSE)
                    .tag("GarroDorSDK")
                    .build();
        }

        return logger;
    }
}
