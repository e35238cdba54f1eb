package com.alvivan.voice;

/**
 * STAND-IN for the voice SDK's error codes (the SDK can't be had). Success is 0.
 */
public enum AudioErrorCode {
    AUDIOERROR_SUCCESS(0),
    AUDIOERROR_NOT_INIT(1),
    AUDIOERROR_RECORDING(2),
    AUDIOERROR_NOT_START_RECORD(3),
    AUDIOERROR_RECOGNIZE_FAILED(4);

    private final int value;

    AudioErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
