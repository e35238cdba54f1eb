/*
 * Owns one AudioRecord. start checks for the global SpeechUtility and the microphone permission,
 * then opens and starts recording. process pulls PCM into the caller's buffer, and reset stops and
 * frees the recorder. The open flag tracks whether start succeeded.
 */
package com.altemex.cloud;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

import com.altemex.cloud.speech.WebSocketAsrClient;

/**
 * 内置录音机：从麦克风读取 16 位单声道 PCM。
 */
public class AudioGate {
    /**
     * Public, set true only after a successful start and cleared by reset.
     */
    public boolean open = false;
    private AudioRecord record;

    /**
     * 0 成功；-1 SpeechUtility 未调用 createUtility；-2 没有录音权限；-3 麦克风打开失败。
     */
    public int start(String sample) {
        SpeechUtility utility = SpeechUtility.getUtility();
        if (utility == null) {
            return -1;
        }
        if (ContextCompat.checkSelfPermission(utility.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return -2;
        }
        // Only the exact string "8k" selects 8000 Hz; anything else, including an empty string,
        // records at 16000 Hz.
        int rate = "8k".equals(sample) ? 8000 : 16000;
        try {
            int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is at least twice WebSocketAsrClient.bufferSize, even when the platform
            // minimum is smaller.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, WebSocketAsrClient.bufferSize * 2));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                // Releases the half-built recorder so that a later start begins from a null
                // record.
                reset();
                return -3;
            }
            record.startRecording();
        } catch (Exception e) {
            SpeechLogger.error("open recorder failed:" + e);
            reset();
            return -3;
        }
        open = true;
        return 0;
    }

    public void reset() {
        open = false;
        if (record != null) {
            try {
                // stop throws IllegalStateException when recording never started, as after a
                // failed init; release must still run.
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
            record = null;
        }
    }

    /**
     * Returns 0 before start, after reset, or when read returns a negative error code; otherwise
     * the number of bytes read.
     */
    public int process(byte[] buf, int len) {
        if (record == null) {
            return 0;
        }
        return Math.max(record.read(buf, 0, len), 0);
    }
}
