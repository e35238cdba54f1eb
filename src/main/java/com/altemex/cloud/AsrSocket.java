/*
 * Speaks this service's JSON protocol on top of WebSocketAsrClient. onAsrParam sends a "start"
 * message with the parameters, resetRecognizer sends "end", and handleText parses each server
 * message and reports it to the AsrManager in listenerRef. sessionActive is set when "start" is
 * sent and cleared on a server end, a server error or a sent "end". It decides whether
 * resetRecognizer sends "end" or closes at once. Partial results are compared with lastResult so
 * repeats are dropped.
 */
package com.altemex.cloud;

import android.os.Handler;
import android.util.Log;

import com.altemex.cloud.speech.WebSocketAsrClient;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别Client
 */
public class AsrSocket extends WebSocketAsrClient {

    /**
     * true from sending "start" until the server ends the session, reports an error, or "end" is
     * sent.
     */
    public volatile boolean sessionActive = false;   //session状态，是否可以关闭连接
    /**
     * The last partial text passed on, used to drop identical partials.
     */
    public String lastResult;

    public AsrSocket(Handler workHandler, AsrManager listener) {
        super(workHandler, listener);
        logDebug("create new AltemexWebsocket.");
    }

    //发送AsrParam
    @Override
    public void onAsrParam(AsrParam asrParam) {
        // Nothing is queued: null parameters, or a call made while not connected, send nothing.
        if (asrParam == null) {
            return;
        }
        if (isConnected()) {
            if (isCompressing()) {
                // Changes the given AsrParam object itself, so the "opus" setting stays on it
                // after this call.
                asrParam.setAcousticSetting("opus");  //要求压缩
            }
            JSONObject outer = new JSONObject();
            try {
                outer.put("type", "start");
                outer.put("data", AsrUtils.asrParamToJson(asrParam));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String json = outer.toString();
            if (SpeechLogger.logLevel <= Log.DEBUG) {
                SpeechLogger.debug("AsrParam: " + json);
            }
            // Set before send, whatever send returns.
            sessionActive = true;
            //向服务端发送数据
            webSocket.send(json);
        }
    }

    //更新AsrParam
    @Override
    public void updateAsrParam(AsrParam asrParam) {
        // Only the exact, case-sensitive value "pcm" counts; AsrManager reads this through
        // isPcmFormat to decide on volume reports.
        pcmFormat = "pcm".equals(asrParam.getFormat());
        lastResult = null;
        super.updateAsrParam(asrParam);
    }

    //发送结束标记
    @Override
    public void resetRecognizer() {
        // With an active session, "end" is sent and closing waits for the server's end message.
        // Otherwise the socket closes at once. Either way the session is marked inactive.
        if (webSocket != null && sessionActive) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "end");
                String data = jsonObject.toString();
                webSocket.send(data);
                SpeechLogger.debug("send:" + jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            autoClose();
        }
        sessionActive = false;
    }

    //服务端返回消息处理
    @Override
    public AsrResult parseResult(String result) {
        int code = 0;
        boolean end = false;
        boolean serverVad = false;
        boolean fixed = false;
        String text;
        try {
            JSONObject outer = new JSONObject(result);
            // optInt gives 0 when "code" is missing, so a message without a code is treated as
            // success.
            code = outer.optInt("code");
            if (code == 0) {
                if (outer.has("showText")) {
                    text = outer.optString("showText");
                } else {
                    text = outer.optString("text");
                }
                end = outer.optBoolean("end");
                serverVad = outer.optBoolean("server_vad");
                // Example: {"code":0,"text":"hi","end":false,"type":"fixed"} gives code 0, text
                // "hi", end false, serverVad false, fixed true.
                fixed = outer.optString("type").equals("fixed");
            } else {
                // A server error becomes a final, VAD-stopped result whose text is the server's
                // "msg".
                text = outer.optString("msg");
                end = true;
                serverVad = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable input is reported as code 20200 with that code's message.
            code = 20200;
            text = AsrUtils.getAsrErrorMessage(code);
            end = true;
            serverVad = true;
            fixed = false;
        }
        return new AsrResult(code, text, end, serverVad, fixed);
    }

    //实现的处理服务端返回消息的处理。返回的是一个句子
    @Override
    public void handleText(WebSocket webSocket, String text) {
        //包装后的json.
        if (SpeechLogger.logLevel <= Log.DEBUG) {
            logDebug("onMessage: " + text);
        }
        AsrResult result = parseResult(text);
        if (result.getCode() == 0) {  //接口返回成功
            //如果服务端返回了server_vad = true，可以停止录音了
            if (result.isEnd() || result.isServerVad()) {
                //停止录音
                autoStop();
            }
            //如果服务端识别完毕了，自己的session就结束了
            //判断监听,回调监听
            AsrManager listener = listenerRef.get();
            if (listener != null) {
                if (result.isEnd()) {
                    // Final results are always delivered, even when the text matches the last
                    // partial.
                    listener.onResult(this, result.getText(), result.isEnd(), result.fixed);
                } else {
                    String resultText = result.getText();
                    // Example: partials "ab" then "ab" deliver only once unless the second is
                    // fixed; "ab" then "abc" deliver both.
                    if (resultText != null && (!resultText.equals(lastResult) || result.fixed)) {
                        lastResult = resultText;
                        listener.onResult(this, resultText, result.isEnd(), result.fixed);
                    }
                }
            }
            //结束一次会话
            if (result.isEnd()) {
                sessionActive = false;
                autoClose();
            }
        } else {  //服务端返回失败，不再发数据了
            // Cleared before the callback, so autoClose below never sees an active session.
            sessionActive = false;
            AsrManager listener = listenerRef.get();
            if (listener != null) listener.onError(this, result.getCode(), result.getText());
            //停止录音、发送线程，结束webSocket
            autoStop();
            autoClose();
        }
    }
}
