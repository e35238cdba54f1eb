/*
 * Builds a TtsParam from SpeechConfig plus the text to speak, turns it into a flat JSON object
 * with the text inside it, and maps synthesis error codes to Chinese messages.
 */
package com.altemex.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音合成工具类
 */
public class TtsUtils {

    //tts param to json
    public static JSONObject ttsParamToJson(TtsParam ttsParam) {
        JSONObject outer = new JSONObject();
        try {
            // buildTtsParam passes no format or sample, so these keys carry whatever TtsParam
            // holds for them.
            outer.put("format", ttsParam.getFormat());
            outer.put("bright", ttsParam.getBright());
            outer.put("sample", ttsParam.getSample());
            outer.put("user_id", ttsParam.getUserId());
            outer.put("pitch", ttsParam.getPitch());
            outer.put("speed", ttsParam.getSpeed());
            // The text travels in the same object as the voice settings.
            outer.put("text", ttsParam.getText());
            outer.put("vcn", ttsParam.getVcn());
            outer.put("volume", ttsParam.getVolume());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outer;
    }

    //构建tts param
    public static TtsParam buildTtsParam(SpeechConfig config, String text) {
        String vcn = config.getString("tts_vcn_key");
        // Speed, volume, pitch and bright are read as ints; the voice name and user id are read as
        // strings.
        int speed = config.getInt("tts_speed_key");
        int volume = config.getInt("tts_volume_key");
        int pitch = config.getInt("tts_pitch_key");
        int bright = config.getInt("tts_bright_key");
        String userId = config.getString("tts_userid_key");
        // The constructor order is vcn, speed, volume, pitch, bright, userId, text. Swapping two
        // of the int arguments would still compile.
        return new TtsParam(vcn, speed, volume, pitch, bright, userId, text);
    }

    //获取tts返回的错误描述
    public static String getTtsErrorMessage(int errorCode) {
        // Codes 20300 to 20307 are server codes and the negative codes are local ones. -10200 has
        // the same text as the recognition code -10100. Unmatched codes get the generic
        // unknown-error text.
        switch (errorCode) {
            case 20300:
                return "连接过程中突然有异常，不知道是什么原因";
            case 20301:
                return "参数错误，请查看检查参数是否正确";
            case 20302:
                return "发音人不可用,到控制台查看可用发音人";
            case 20303:
                return "服务内部错误";
            case 20304:
                return "并发超过限制";
            case 20305:
                return "套餐次数使用完";
            case 20306:
                return "appkey不存在";
            case 20307:
                return "客户端ip不在白名单中";
            case -10201:
                return "TTS播放失败";
            case -10200:
                return "麦克风打开失败，SpeechUtility未调用createUtility";
            default:
                return "未知错误";
        }
    }

}
