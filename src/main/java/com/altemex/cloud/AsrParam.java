/*
 * Immutable holder for one recognition request's settings, except acousticSetting, which a setter
 * can change after construction. It keeps the values exactly as given and does no checking or
 * conversion. Most values stay as strings, including the silence limits, so they pass on as
 * written. The two flags punctuation and numConvert, and serverVad, are plain booleans.
 */
package com.altemex.cloud;

/**
 * 语音识别参数，作为 start 帧的 data 发给服务端。
 */
public class AsrParam {
    private final String domain;
    private final String lang;
    private final String format;
    /**
     * Kept as text such as "16k"; AudioGate and AudioProcessor treat only "8k" as 8000 Hz and any
     * other value as 16000 Hz.
     */
    private final String sample;
    private final String variable;
    private final boolean punctuation;
    private final boolean numConvert;
    /**
     * The only non-final field, so a caller holding this object can swap it before the object is
     * sent.
     */
    private String acousticSetting;
    private final String userId;
    private final boolean serverVad;
    /**
     * Strings, not numbers, so a value such as "5000" is passed on unparsed.
     */
    private final String maxStartSilence;
    private final String maxEndSilence;

    public AsrParam(String domain, String lang, String format, String sample, String variable, boolean punctuation,
                    boolean numConvert, String acousticSetting, String userId, boolean serverVad,
                    String maxStartSilence, String maxEndSilence) {
        this.domain = domain;
        this.lang = lang;
        this.format = format;
        this.sample = sample;
        this.variable = variable;
        this.punctuation = punctuation;
        this.numConvert = numConvert;
        this.acousticSetting = acousticSetting;
        this.userId = userId;
        this.serverVad = serverVad;
        this.maxStartSilence = maxStartSilence;
        this.maxEndSilence = maxEndSilence;
    }

    public String getDomain() {
        return domain;
    }

    public String getLang() {
        return lang;
    }

    public String getFormat() {
        return format;
    }

    public String getSample() {
        return sample;
    }

    public String getVariable() {
        return variable;
    }

    public boolean isPunctuation() {
        return punctuation;
    }

    public boolean isNumConvert() {
        return numConvert;
    }

    public String getAcousticSetting() {
        return acousticSetting;
    }

    public void setAcousticSetting(String acousticSetting) {
        this.acousticSetting = acousticSetting;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isServerVad() {
        return serverVad;
    }

    public String getMaxStartSilence() {
        return maxStartSilence;
    }

    public String getMaxEndSilence() {
        return maxEndSilence;
    }
}
