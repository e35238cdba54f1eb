package com.altemex.cloud;

/**
 * 语音合成回调。事件：2101 合成开始，2102 合成结束，2103 开始播放，2104 播放完成，2105 暂停，
 * 2106 恢复，2107 音频文件就绪。
 */
public interface SynthesizerListener {
    void onEvent(int event);

    void onError(int code, String msg);
}
