/*
 * Wraps one streaming AudioTrack. start must run before encode, and encode starts playback itself
 * on the first write. stop pauses output and release frees the track; after release, encode
 * returns -1 until start builds a new track.
 */
package com.altemex.cloud;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 合成音频的播放器：把 16k 16 位单声道 PCM 写入 AudioTrack。encode 返回 -1 表示播放失败。
 */
public class AudioEncoder {
    private AudioTrack track;

    public void start() {
        int size = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A floor of 3200 bytes holds 100 ms of audio: 16000 samples/s × 2 bytes = 32000 bytes/s.
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 3200), AudioTrack.MODE_STREAM);
    }

    public int encode(byte[] pcm, int len) {
        if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED) {
            return -1;
        }
        // Playback starts on the first write, so start alone produces no sound.
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
        int written = track.write(pcm, 0, len);
        // A negative AudioTrack error code becomes -1; otherwise this is the number of bytes
        // accepted.
        return written < 0 ? -1 : written;
    }

    public void stop() {
        if (track != null && track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            track.stop();
        }
    }

    public void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
