/*
 * A tagged logger that passes each message to an array of IPrinter objects when its level is at or
 * above a threshold. Builder fills in a "Logger" tag and one default printer when they are unset;
 * its priority defaults to 0, which lets every android.util.Log level through. d, e, i, v and w
 * use the fixed tag, while println takes any tag.
 */
package com.garrodor.sdk.component.log;

import android.util.Log;

import com.garrodor.sdk.component.log.printer.IPrinter;

public final class Logger {

    //打印的最低级别，当调用打印函数的级别大于等于此等级的才进行打印
    private int priority;

    //打印的TAG
    private final String tag;

    //用于打印log的打印者
    private final IPrinter[] printers;

    public void d(String message) {
        println(Log.DEBUG, tag, message);
    }

    public void e(String message) {
        println(Log.ERROR, tag, message);
    }

    public int getPriority() {
        return priority;
    }

    public void i(String message) {
        println(Log.INFO, tag, message);
    }

    /**
     * With a threshold of WARN, w and e print but i is dropped; null entries in the array are
     * skipped.
     */
    public void println(int priority, String tag, String message) {
        if (printers != null && priority >= this.priority) {
            for (IPrinter printer : printers) {
                if (printer != null) {
                    printer.println(priority, tag, message);
                }
            }
        }
    }

    /**
     * The threshold can change at runtime, unlike the tag and the printers.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void v(String message) {
        println(Log.VERBOSE, tag, message);
    }

    public void w(String message) {
        println(Log.WARN, tag, message);
    }

    /**
     * @describe 创建Logger的构造类
     */
    public static class Builder {

        //打印的最低级别，当调用打印函数的级别大于等于此等级的才进行打印
        private int priority;

        //打印的TAG
        private String tag;

        //用于打印log的打印者
        private IPrinter[] printers;

        private void initEmptyFieldsWithDefaultValues() {
            if (tag == null) {
                tag = "Logger";
            }
            if (printers == null) {
                printers = new IPrinter[]{DefaultsFactory.getDefaultPrinter()};
            }
        }

        public Logger build() {
            initEmptyFieldsWithDefaultValues();
            return new Logger(this);
        }

        /**
         * Called with no arguments this stores an empty array, which the defaults leave alone, so
         * the logger prints nothing.
         */
        public Builder printers(IPrinter... printers) {
            this.printers = printers;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * Keeps the builder's array itself, so later changes to that array show through in this
     * logger.
     */
    public Logger(Builder builder) {
        this.priority = builder.priority;
        this.tag = builder.tag;
        this.printers = builder.printers;
    }
}
