package com.alvivan.voice;

/**
 * STAND-IN for the voice SDK's recorder callback (the SDK can't be had).
 */
public interface IAudioRecordListener {
    void OnRecordFinish(int errorCode, String path, long serial, String mp3FilePath);

    byte[] OnRecordData(byte[] data, int len);

    void OnRecordVolumeChange(int volume, AudioRecognizeType type);
}
