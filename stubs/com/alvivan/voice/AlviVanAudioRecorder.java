/*
 * The shared instance runs one capture at a time: StartSpeech sets recording under the lock and
 * starts a worker that loops until the flag clears. finishRecording clears the flag and joins the
 * worker. Only after that does StopSpeech read error and report it, or CancleSpeech delete the
 * file.
 */
package com.alvivan.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * STAND-IN for the voice SDK's recorder (the SDK can't be had). It records the microphone as
 * 16 kHz 16-bit mono PCM into the given path, hands each 100 ms block to OnRecordData with its
 * volume (peak, 0-100), and on StopSpeech reports OnRecordFinish(0, path, serial, path).
 * CancleSpeech stops and deletes the file without a report. Only the members the project calls.
 */
public final class AlviVanAudioRecorder {
    private static final AlviVanAudioRecorder instance = new AlviVanAudioRecorder();

    private IAudioRecordListener listener;
    private volatile boolean recording;
    private Thread thread;
    private String path;
    private long serial;
    private int error;

    public static AlviVanAudioRecorder Instance() {
        return instance;
    }

    public void SetRecognizeListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    public synchronized AudioErrorCode StartSpeech(String path, long serial, AudioRecognizeType type) {
        if (recording) {
            return AudioErrorCode.AUDIOERROR_RECORDING;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 6400);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return AudioErrorCode.AUDIOERROR_NOT_INIT;
        }
        this.path = path;
        this.serial = serial;
        error = 0;
        recording = true;
        record.startRecording();
        thread = new Thread(() -> {
            byte[] block = new byte[3200];
            try (FileOutputStream out = new FileOutputStream(new File(path))) {
                while (recording) {
                    int n = record.read(block, 0, block.length);
                    if (n <= 0) {
                        Thread.sleep(100);
                        continue;
                    }
                    out.write(block, 0, n);
                    int peak = 0;
                    for (int i = 0; i + 1 < n; i += 2) {
                        // Bytes 0x00, 0x80 give sample -32768, abs 32768, volume 100.
                        peak = Math.max(peak, Math.abs((short) ((block[i] & 0xFF) | (block[i + 1] << 8))));
                    }
                    IAudioRecordListener l = listener;
                    if (l != null) {
                        l.OnRecordData(block, n);
                        l.OnRecordVolumeChange(peak * 100 / 32768, type);
                    }
                }
            } catch (IOException | InterruptedException e) {
                error = AudioErrorCode.AUDIOERROR_NOT_INIT.getValue();
            } finally {
                record.stop();
                record.release();
            }
        }, "AlviVanAudioRecorder");
        thread.start();
        return AudioErrorCode.AUDIOERROR_SUCCESS;
    }

    public AudioErrorCode StopSpeech() {
        if (!finishRecording()) {
            return AudioErrorCode.AUDIOERROR_NOT_START_RECORD;
        }
        if (listener != null) {
            listener.OnRecordFinish(error, path, serial, path);
        }
        return AudioErrorCode.AUDIOERROR_SUCCESS;
    }

    public AudioErrorCode CancleSpeech() {
        if (!finishRecording()) {
            return AudioErrorCode.AUDIOERROR_NOT_START_RECORD;
        }
        new File(path).delete();
        return AudioErrorCode.AUDIOERROR_SUCCESS;
    }

    private synchronized boolean finishRecording() {
        if (!recording) {
            return false;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        return true;
    }
}
