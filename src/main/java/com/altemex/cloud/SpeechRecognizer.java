/*
 * Each instance keeps its own parameters and one AsrManager. startListening builds a fresh merged
 * config and hands it to the manager together with an adapter that posts every callback to the
 * main thread. stopListening, cancel and release delegate to the manager.
 */
package com.altemex.cloud;

import android.os.Handler;

import java.util.Arrays;

/**
 * 语音识别入口：把 SpeechUtility 的全局参数和自己的参数合并后交给 AsrManager，并在主线程回调 RecognizerListener。
 */
public class SpeechRecognizer {
    private final SpeechConfig config = new SpeechConfig();
    private final AsrManager asrManager = new AsrManager();

    public boolean setParameter(String key, String value) {
        return config.setParameter(key, value);
    }

    public boolean startListening(RecognizerListener listener) {
        SpeechUtility utility = SpeechUtility.getUtility();
        if (utility == null) {
            SpeechLogger.error("SpeechUtility not created.");
            return false;
        }
        // Global parameters go in first, so this recognizer's values override them. The merge is a
        // snapshot, so later setParameter calls do not affect a session already started.
        SpeechConfig merged = new SpeechConfig();
        merged.params.putAll(utility.config.params);
        merged.params.putAll(config.params);
        Handler main = utility.getMainHandler();
        // The manager's result is returned unchanged.
        return asrManager.start(merged, new AsrListener() {
            @Override
            public void onSpeechStart() {
                main.post(() -> listener.onEvent(1101));
            }

            @Override
            public void onSpeechEnd() {
                main.post(() -> listener.onEvent(1102));
            }

            @Override
            public void onAudioVolume(int volume, byte[] data, int len) {
                // Copies the first len bytes before posting, so the main-thread callback sees the
                // data as it was at call time even if the array changes later.
                byte[] copy = Arrays.copyOf(data, len);
                main.post(() -> listener.onVolumeChanged(volume, copy, len));
            }

            @Override
            public void onAsrResult(String text, boolean end, boolean fixed) {
                main.post(() -> listener.onResult(text, end, fixed));
            }

            @Override
            public void onFailure(int code, String msg) {
                main.post(() -> listener.onError(code, msg));
            }

            @Override
            public void onFinished() {
                main.post(listener::onFinished);
            }
        });
    }

    public void stopListening() {
        asrManager.finishInput();
    }

    public void cancel() {
        asrManager.cancel();
    }

    public void release() {
        asrManager.release();
    }
}
