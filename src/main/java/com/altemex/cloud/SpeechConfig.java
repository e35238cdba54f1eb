/*
 * Each instance holds caller-set string values in params and looks them up before the shared
 * static defaults. Typed getters parse the resolved string with fallbacks. The maps are plain
 * HashMaps with no locking.
 */
package com.altemex.cloud;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音参数表。值都是字符串，按需要转为 boolean 或 int；调用者没有设置的键取默认值，没有默认值的为空串。
 */
public class SpeechConfig {
    private static final Map<String, String> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("asr_inner_recorder_key", "true");
        DEFAULTS.put("asr_audio_compress_key", "false");
        DEFAULTS.put("asr_domain_key", "general");
        DEFAULTS.put("asr_lang_key", "cn");
        DEFAULTS.put("asr_format_key", "pcm");
        DEFAULTS.put("asr_sample_key", "16k");
        DEFAULTS.put("asr_variable_key", "false");
        DEFAULTS.put("asr_punctuation_key", "true");
        DEFAULTS.put("asr_num_convert_key", "true");
        DEFAULTS.put("asr_near_key", "true");
        DEFAULTS.put("asr_server_vad_key", "false");
        DEFAULTS.put("asr_vad_start_silence_key", "5000");
        DEFAULTS.put("asr_vad_end_silence_key", "800");
        DEFAULTS.put("tts_vcn_key", "en-us");
        DEFAULTS.put("tts_speed_key", "50");
        DEFAULTS.put("tts_volume_key", "50");
        DEFAULTS.put("tts_pitch_key", "50");
        DEFAULTS.put("tts_bright_key", "50");
    }

    /**
     * Package-private so SpeechRecognizer can merge the global and per-recognizer maps directly.
     */
    final Map<String, String> params = new HashMap<>();

    public boolean setParameter(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        // A repeated key replaces the earlier value; keys not listed in DEFAULTS are also
        // accepted.
        params.put(key, value);
        return true;
    }

    public String getString(String key) {
        String value = params.get(key);
        if (value == null) {
            value = DEFAULTS.get(key);
        }
        // A key with neither a set value nor a default resolves to "".
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        // True only for "true" in any letter case; "1", "yes" and "" all give false.
        return Boolean.parseBoolean(getString(key));
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            // Unparsable or missing values give 0, so "abc" and an unknown key both read as 0.
            return 0;
        }
    }
}
