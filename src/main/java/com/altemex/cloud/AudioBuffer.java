/*
 * Static queue shared by the whole process, so reset drops chunks that any caller has queued.
 */
package com.altemex.cloud;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 合成音频的全局队列：socket 线程放入，播放线程取出。
 */
public class AudioBuffer {
    private static final ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<>();

    public static void reset() {
        queue.clear();
    }

    public static void push(byte[] data) {
        queue.offer(data);
    }

    /**
     * Returns null when the queue is empty, so callers must treat null as "nothing yet".
     */
    public static byte[] poll() {
        return queue.poll();
    }
}
