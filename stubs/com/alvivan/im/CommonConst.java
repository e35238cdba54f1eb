package com.alvivan.im;

/**
 * STAND-IN for the constants of the voice/IM SDK that loads UscSpeechRecognizer, which can't be
 * had. Only the members the project uses.
 */
public final class CommonConst {
    public enum RecordStatus {
        RECORDSTATUS_IDLE,
        RECORDSTATUS_RECORDING,
        RECORDSTATUS_CANCEL
    }

    public enum LogLevel {
        LOG_LEVEL_ERROR
    }
}
