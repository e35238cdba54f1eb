/*
 * The main-thread counterpart of AsrListener. SpeechRecognizer maps speech start and end onto
 * onEvent and passes the other callbacks straight through.
 */
package com.altemex.cloud;

/**
 * SpeechRecognizer 的回调，在主线程调用。事件 1101 为说话开始，1102 为说话结束。
 */
public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data, int len);

    void onEvent(int event);

    void onResult(String text, boolean isLast, boolean fixed);

    void onError(int code, String msg);

    void onFinished();
}
