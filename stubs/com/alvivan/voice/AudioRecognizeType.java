package com.alvivan.voice;

/**
 * STAND-IN for the voice SDK's recognizer types (the SDK can't be had).
 */
public enum AudioRecognizeType {
    RECOGNIZETYPE_USC
}
