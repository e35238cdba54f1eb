/*
 * Each instance holds one Opus encoder and a pending buffer for one stream. process appends the
 * new PCM, encodes every whole frame and returns the framed packets joined together. The leftover
 * bytes carry over to the next call, and close discards them.
 */
package com.altemex.cloud;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.ByteArrayOutputStream;

/**
 * 音频压缩：16 位单声道 PCM 编码为 Opus，每 20ms 一包，包前两个字节是大端的包长。不足一包的数据留到下一次。
 */
public class AudioProcessor {
    private final String key;
    private final int frameSamples;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final OpusEncoder opus;

    public AudioProcessor(String sample) {
        key = sample;
        int rate = "8k".equals(sample) ? 8000 : 16000;
        // One 20 ms frame: 16000/50 = 320 samples (640 bytes), or 160 samples at 8k.
        frameSamples = rate / 50;
        try {
            opus = new OpusEncoder(rate, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        } catch (OpusException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getKey() {
        return key;
    }

    public byte[] process(byte[] data) {
        pending.write(data, 0, data.length);
        // With 640-byte frames, 1500 pending bytes give 2 frames here and leave 220 bytes for the
        // next call.
        byte[] pcm = pending.toByteArray();
        int frameBytes = frameSamples * 2;
        int frames = pcm.length / frameBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 1275 bytes is the largest single Opus packet, so any one frame fits.
        byte[] packet = new byte[1275];
        try {
            for (int i = 0; i < frames; i++) {
                int len = opus.encode(pcm, i * frameBytes, frameSamples, packet, 0, packet.length);
                // write keeps only the low 8 bits, so these two calls emit the high byte and then
                // the low byte; a 300-byte packet gets the prefix 0x01 0x2C.
                out.write(len >> 8);
                out.write(len);
                out.write(packet, 0, len);
            }
        } catch (OpusException e) {
            SpeechLogger.error("opus encode failed:" + e);
        }
        // Reset first, then copy back the unencoded tail of the snapshot, so each PCM byte is
        // encoded once.
        pending.reset();
        pending.write(pcm, frames * frameBytes, pcm.length - frames * frameBytes);
        return out.toByteArray();
    }

    public void close() {
        pending.reset();
    }
}
