/*
 * Builds the recognition parameters from SpeechConfig, turns them into the JSON "data" object that
 * AsrSocket sends in its start message, and maps numeric error codes to Chinese messages.
 */
package com.altemex.cloud;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别工具类
 */
public class AsrUtils {

    /**
     * asrParam转为json
     */
    public static JSONObject asrParamToJson(AsrParam asrParam) {
        // A JSONException stops filling at the failing key, and the object is still returned with
        // the keys set before it.
        JSONObject outer = new JSONObject();
        try {
            outer.put("domain", asrParam.getDomain());
            outer.put("lang", asrParam.getLang());
            outer.put("format", asrParam.getFormat());
            outer.put("sample", asrParam.getSample());
            outer.put("variable", asrParam.getVariable());
            outer.put("punctuation", asrParam.isPunctuation());
            // numConvert goes out under the key "post_proc".
            outer.put("post_proc", asrParam.isNumConvert());
            outer.put("acoustic_setting", asrParam.getAcousticSetting());
            outer.put("user_id", asrParam.getUserId());
            outer.put("server_vad", asrParam.isServerVad());
            // Both silence limits are passed on as strings, just as they are read from the config.
            outer.put("max_start_silence", asrParam.getMaxStartSilence());
            outer.put("max_end_silence", asrParam.getMaxEndSilence());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outer;
    }

    //构建asr param
    public static AsrParam buildAsrParam(SpeechConfig config) {
        String domain = config.getString("asr_domain_key");
        String lang = config.getString("asr_lang_key");
        String format = config.getString("asr_format_key");
        String sample = config.getString("asr_sample_key");
        String variable = config.getString("asr_variable_key");
        boolean punctuation = config.getBoolean("asr_punctuation_key");
        boolean numConvert = config.getBoolean("asr_num_convert_key");
        // true gives "near" and false gives "far". AsrSocket replaces this with "opus" when
        // compression is on.
        String acousticSetting = config.getBoolean("asr_near_key") ? "near" : "far";
        String userId = config.getString("asr_user_id_key");
        boolean serverVad = config.getBoolean("asr_server_vad_key");
        String maxStartSilence = config.getString("asr_vad_start_silence_key");
        String maxEndSilence = config.getString("asr_vad_end_silence_key");
        return new AsrParam(domain, lang, format, sample, variable, punctuation, numConvert, acousticSetting, userId, serverVad, maxStartSilence, maxEndSilence);
    }

    //获取异常描述
    public static String getAsrErrorMessage(int errorCode) {
        // Codes from 20200 to 20209 come from the server; parseResult also uses 20200 for
        // unparseable messages. -10100 to -10102 are the microphone codes that
        // AsrManager.startWork maps from the recorder. Any other code gets the generic
        // unknown-error text.
        switch (errorCode) {
            case 20200:
                return "连接过程中突然有异常，不知道是什么原因";
            case 20201:
                return "参数错误，请查看检查参数是否正确";
            case 20202:
                return "超过10s没有上传语音";
            case 20203:
                return "服务资源不足";
            case 20204:
                return "服务内部错误";
            case 20205:
                return "音频长度超过1分钟";
            case 20206:
                return "并发超过限制";
            case 20207:
                return "套餐次数使用完";
            case 20208:
                return "appkey不存在";
            case 20209:
                return "客户端ip不在白名单中";
            case -10101:
                return "麦克风打开失败，不知道什么原因";
            case -10102:
                return "麦克风权限没有授予";
            case -10100:
                return "麦克风打开失败，SpeechUtility未调用createUtility";
            default:
                return "未知错误";
        }
    }
}
