/*
 * Reads the source rate from the WAV header and sizes the output from the source-to-target rate
 * ratio. Each output sample comes from the two nearest input samples. The output holds only raw
 * little-endian PCM, with the 44-byte header dropped.
 */
package com.altemex.cloud;

/**
 * 把 16 位单声道 PCM 转为目标采样率。带 WAV 头的数据按头里的采样率线性插值转换；裸 PCM 已是目标采样率，原样返回。
 */
public class AudioResampler {
    private final int targetRate;

    public AudioResampler(String targetRate) {
        // "16k" becomes 16 × 1000 = 16000; the string must be digits plus an optional "k".
        this.targetRate = Integer.parseInt(targetRate.replace("k", "")) * 1000;
    }

    public byte[] resample(byte[] data) {
        if (data.length < 44 || data[0] != 'R' || data[1] != 'I' || data[2] != 'F' || data[3] != 'F') {
            return data;
        }
        // Sample rate as a little-endian int at offset 24 of the canonical 44-byte header.
        int rate = (data[24] & 0xFF) | (data[25] & 0xFF) << 8 | (data[26] & 0xFF) << 16 | (data[27] & 0xFF) << 24;
        int in = (data.length - 44) / 2;
        // Upsampling 4000 input samples from 8000 Hz to 16000 Hz gives 4000 × 16000 / 8000 = 8000
        // output samples; the long math keeps the product from overflowing.
        int out = (int) ((long) in * targetRate / rate);
        byte[] result = new byte[out * 2];
        for (int i = 0; i < out; i++) {
            double pos = (double) i * rate / targetRate;
            int j = (int) pos;
            int a = sample(data, j);
            // Past the last input sample, the last sample is repeated. For example, pos 1.5 blends
            // samples 1 and 2 half and half.
            int b = j + 1 < in ? sample(data, j + 1) : a;
            int v = (int) (a + (b - a) * (pos - j));
            result[2 * i] = (byte) v;
            result[2 * i + 1] = (byte) (v >> 8);
        }
        return result;
    }

    private static int sample(byte[] data, int index) {
        return (short) ((data[44 + 2 * index] & 0xFF) | (data[45 + 2 * index] << 8));
    }
}
