/*
 * Converts the RMS power of 16-bit little-endian samples to decibels and clamps the result.
 */
package com.altemex.cloud;

/**
 * 音量：16 位 PCM 的均方根换算成分贝，范围 0-100。
 */
public class VolumeCalculator {
    public static int calculate(byte[] data, int len) {
        int samples = len / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
            sum += s * s;
        }
        // Silence gives log10(0) = -∞, which clamps to 0. A constant full-scale 32767 gives
        // 20·log10(32767) ≈ 90.3, so 90 is the practical maximum.
        double db = 10 * Math.log10(sum / samples);
        return (int) Math.max(0, Math.min(100, db));
    }
}
