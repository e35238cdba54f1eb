/*
 * Supplies the logger's default printer, a method reference that forwards each line to
 * android.util.Log.println.
 */
package com.garrodor.sdk.component.log;

import android.util.Log;

import com.garrodor.sdk.component.log.printer.IPrinter;

final class DefaultsFactory {
    private DefaultsFactory() {
    }

    /**
     * Prints to logcat.
     */
    static IPrinter getDefaultPrinter() {
        return Log::println;
    }
}
