/*
 * A fixed-size byte ring in which head marks the oldest byte and count the bytes held. All methods
 * lock the instance, so writers and readers on different threads see consistent state.
 */
package com.altemex.cloud;

/**
 * 录音数据环形缓冲，写满后覆盖最早的数据。
 */
public class RecordBuffer {
    private final byte[] buffer;
    private int head = 0;
    private int count = 0;

    public RecordBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    public synchronized void write(byte[] data, int size) {
        for (int i = 0; i < size; i++) {
            // When full, (head+count) wraps back to head, so the oldest byte is replaced and head
            // advances: a full 4-byte ring holding ABCD becomes BCDE after writing E.
            buffer[(head + count) % buffer.length] = data[i];
            if (count < buffer.length) {
                count++;
            } else {
                head = (head + 1) % buffer.length;
            }
        }
    }

    public synchronized void clear() {
        head = 0;
        count = 0;
    }

    public synchronized int size() {
        return count;
    }

    /**
     * Copies up to len of the oldest bytes and removes them; it returns 0 when the ring is empty.
     */
    public synchronized int read(byte[] buf, int len) {
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            buf[i] = buffer[(head + i) % buffer.length];
        }
        head = (head + n) % buffer.length;
        count -= n;
        return n;
    }
}
