/*
 * Two stateless static helpers that operate on a file path. Call appendAudioFile once per chunk
 * with the same wavHeader flag, then call finishAudioFile once to fill in the header. Both report
 * their outcome as ResultInfo: 0 with "ok", or -1 with the IO message.
 */
package com.altemex.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 合成音频文件：appendAudioFile 追加 PCM（新文件先留出 44 字节的 WAV 头），finishAudioFile 写入 WAV 头。
 */
public class CloudSpeechClient {

    public static ResultInfo appendAudioFile(String path, byte[] data, int len, boolean wavHeader) {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            // The zero placeholder goes only into an empty file, so repeated appends add only
            // audio.
            if (wavHeader && file.length() == 0) {
                out.write(new byte[44]);
            }
            out.write(data, 0, len);
            return new ResultInfo(0, "ok");
        } catch (IOException e) {
            return new ResultInfo(-1, "write audio file failed:" + e.getMessage());
        }
    }

    public static ResultInfo finishAudioFile(String path, boolean wavHeader, boolean mono, int sampleRate) {
        if (!wavHeader) {
            return new ResultInfo(0, "ok");
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // Requires the first 44 bytes to be the placeholder from appendAudioFile; otherwise
            // this header overwrites audio.
            int dataSize = (int) file.length() - 44;
            int channels = mono ? 1 : 2;
            file.seek(0);
            file.writeBytes("RIFF");
            // RandomAccessFile writes big-endian, so each field is byte-reversed to the
            // little-endian order WAV uses.
            file.writeInt(Integer.reverseBytes(36 + dataSize));
            file.writeBytes("WAVEfmt ");
            file.writeInt(Integer.reverseBytes(16));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeShort(Short.reverseBytes((short) channels));
            file.writeInt(Integer.reverseBytes(sampleRate));
            // Byte rate: 16000 Hz mono gives 16000 × 1 × 2 = 32000; the next field, the block
            // align, is 2.
            file.writeInt(Integer.reverseBytes(sampleRate * channels * 2));
            file.writeShort(Short.reverseBytes((short) (channels * 2)));
            file.writeShort(Short.reverseBytes((short) 16));
            file.writeBytes("data");
            file.writeInt(Integer.reverseBytes(dataSize));
            return new ResultInfo(0, "ok");
        } catch (IOException e) {
            return new ResultInfo(-1, "finish audio file failed:" + e.getMessage());
        }
    }
}
