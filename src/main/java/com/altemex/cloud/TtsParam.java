/*
 * Immutable request for one synthesis job. The voice, the four integer levels, the user id and the
 * text come from the constructor, while format and sample are fixed.
 */
package com.altemex.cloud;

/**
 * 语音合成参数。服务端返回 16k 的 pcm 音频，播放和写文件都按这个格式处理。
 */
public class TtsParam {
    /**
     * Fixed values, not constructor arguments, so callers cannot request another format or rate.
     */
    private final String format = "pcm";
    private final String sample = "16k";
    private final String vcn;
    private final int speed;
    private final int volume;
    private final int pitch;
    private final int bright;
    private final String userId;
    private final String text;

    public TtsParam(String vcn, int speed, int volume, int pitch, int bright, String userId, String text) {
        this.vcn = vcn;
        this.speed = speed;
        this.volume = volume;
        this.pitch = pitch;
        this.bright = bright;
        this.userId = userId;
        this.text = text;
    }

    public String getFormat() {
        return format;
    }

    public String getSample() {
        return sample;
    }

    public String getVcn() {
        return vcn;
    }

    public int getSpeed() {
        return speed;
    }

    public int getVolume() {
        return volume;
    }

    public int getPitch() {
        return pitch;
    }

    public int getBright() {
        return bright;
    }

    public String getUserId() {
        return userId;
    }

    public String getText() {
        return text;
    }
}
