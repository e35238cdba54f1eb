/*
 * One recognition result with its status code, text and end flag. All fields except fixed are
 * final and read through getters.
 */
package com.altemex.cloud;

/**
 * 服务端返回的一条识别结果。
 */
public class AsrResult {
    private final int code;
    private final String text;
    private final boolean end;
    private final boolean serverVad;
    /**
     * Public and mutable with no getter, so code holding the result may rewrite it after
     * construction.
     */
    public boolean fixed;

    public AsrResult(int code, String text, boolean end, boolean serverVad, boolean fixed) {
        this.code = code;
        this.text = text;
        this.end = end;
        this.serverVad = serverVad;
        this.fixed = fixed;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public boolean isEnd() {
        return end;
    }

    public boolean isServerVad() {
        return serverVad;
    }
}
