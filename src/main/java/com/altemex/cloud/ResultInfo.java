/*
 * Result of a file operation: a code (0 for success) with a message.
 */
package com.altemex.cloud;

/**
 * 文件操作结果，code 为 0 表示成功。
 */
public class ResultInfo {
    private final int code;
    private final String message;

    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
