/*
 * Callbacks for one recognition session; SpeechRecognizer forwards each one to its
 * RecognizerListener through the main handler.
 */
package com.altemex.cloud;

/**
 * 语音识别回调，由 AsrManager 在工作线程调用。
 */
public interface AsrListener {
    void onSpeechStart();

    void onSpeechEnd();

    void onAudioVolume(int volume, byte[] data, int len);

    void onAsrResult(String text, boolean end, boolean fixed);

    void onFailure(int code, String msg);

    void onFinished();
}
