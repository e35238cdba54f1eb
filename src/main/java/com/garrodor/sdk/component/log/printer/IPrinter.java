/*
 * Log sink; the default one forwards all three values to logcat.
 */
package com.garrodor.sdk.component.log.printer;

/**
 * Logger的输出目标
 */
public interface IPrinter {
    void println(int priority, String tag, String message);
}
