/*
 * Records each uncaught exception as a Crash analytics event, then hands it to the default handler
 * that was installed before this one.
 */
package com.garrodor.sdk.core.common;

import android.content.Context;

import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final static CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandle;

    private static final String Crash = "Crash";

    public static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * The earlier default handler is saved before being replaced so crashes still reach it; the
     * context argument is not used.
     */
    public void init(Context context) {
        defaultHandle = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            // The text is the exception message, a newline, then the printed stack trace; a null
            // message appears as "null".
            String msg = throwable.getMessage() + "\n" + writer.toString();
            printWriter.close();
            writer.close();
            JSONObject object = new JSONObject();
            Log.e("uncaughtException upload crash stack trace");
            // role_id carries the full message with stack trace, while message carries only the
            // exception message.
            object.put("role_id", msg);
            object.put("message", throwable.getMessage());
            LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.LR_BI, Crash, object);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        // Delegation sits after the try block, so it still runs when building the JSON or closing
        // the writer fails.
        if (defaultHandle != null) {
            defaultHandle.uncaughtException(thread, throwable);
        }
    }

}
