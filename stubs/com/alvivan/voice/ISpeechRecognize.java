package com.alvivan.voice;

import android.content.Context;

/**
 * STAND-IN for the voice SDK's recognizer plug-in interface (the SDK can't be had); the SDK
 * loads an implementation such as UscSpeechRecognizer through it.
 */
public interface ISpeechRecognize {
    enum RecognizeLanguage {
        RECOGNIZELANG_MANDARIN,
        RECOGNIZELANG_YUEYU,
        RECOGNIZELANG_SICHUAN,
        RECOGNIZELANG_ENGLISH
    }

    boolean Init(Context context);

    void UnInit();

    void SetAudioRecordListener(IAudioRecordListener listener);

    void InitSpeechRecognizer(String appKey, String secret, AudioRecognizeType type);

    void SetAudioRecordParam(int sampleRate, int channelNumber, int bitsPerSample);

    void SetRecognizeLanguage(RecognizeLanguage language);

    void SetRecognizeLanguageByCode(String languageCode);

    void UpdateToken(String token);

    int StartSpeech(String path, long serial);

    AudioErrorCode StopSpeech();

    AudioErrorCode CancleSpeech();
}
