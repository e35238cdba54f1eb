/*
 * Receives synthesized speech over a WebSocket and passes it to a TtsSocketListener. connect only
 * records the TtsParam and moves the state to CONNECTING; the caller opens the socket and hands it
 * over with setWebSocket. When the socket opens in that state, the param goes out as JSON and
 * onStarted fires. After that, binary frames are delivered as audio and JSON text frames decide
 * whether the session finishes or fails. Callbacks run on OkHttp's thread without reposting, so
 * state changes go through synchronized methods, and listener is volatile so that reset can detach
 * it from another thread.
 */
package com.altemex.cloud.tts;

import android.text.TextUtils;
import android.util.Log;

import com.altemex.cloud.SpeechLogger;
import com.altemex.cloud.TtsParam;
import com.altemex.cloud.TtsUtils;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

public class AltemexWebSocket extends WebSocketListener {

    /**
     * Cleared by reset; every use checks it for null first.
     */
    public volatile TtsSocketListener listener;
    public TtsParam ttsParam;
    public WebSocket webSocket;

    public volatile CONNECT state = CONNECT.IDLE;

    public AltemexWebSocket() {

    }

    public void setListener(TtsSocketListener listener) {
        this.listener = listener;
    }

    /**
     * No network work happens here; the CONNECTING state set through setTtsParam is what
     * handleOpen later requires before it uses the socket.
     */
    public void connect(TtsParam ttsParam) {
        log("start connect server.");
        setTtsParam(ttsParam);
    }

    public void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    public synchronized boolean isConnected() {
        return state == CONNECT.CONNECTED;
    }

    /**
     * The socket is closed before the listener is dropped, so audio or text frames that are still
     * queued afterwards reach nobody.
     */
    public void reset() {
        closeSocket();
        listener=null;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        log("onClosed: " + code + "/" + reason);
        // onClosing only logs; the state becomes CLOSED only once the close completes.
        markClosed();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        log("onClosing: " + code + "/" + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        handleFailure(t, response);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        log("onMessage byteString: " + bytes.size());
        if (listener != null) {
            byte[] data = bytes.toByteArray();
            // Each binary frame is passed whole, so size always equals data.length.
            listener.onAudio(data, bytes.size());
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        log("onMessage message: " + text);
        handleMessage(text);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        log("onOpen: webSocket connect success");
        handleOpen(webSocket);
    }

    public final void setTtsParam(TtsParam ttsParam) {
        this.ttsParam = ttsParam;
        setConnectState(CONNECT.CONNECTING);
    }

    /**
     * True both before any connect (or after closeSocket) and after a close or failure.
     */
    public synchronized boolean isIdle() {
        return this.state == CONNECT.CLOSED || this.state == CONNECT.IDLE;
    }

    /**
     * Without a param nothing is sent, but the state still becomes CONNECTED.
     */
    public final void sendParam(WebSocket webSocket) {
        if (ttsParam != null) {
            String json = TtsUtils.ttsParamToJson(ttsParam).toString();
            SpeechLogger.debug(TtsClient.TAG, "AsrParam: " + json);
            webSocket.send(json);
        }
        setConnectState(CONNECT.CONNECTED);
    }

    public final synchronized void handleOpen(WebSocket webSocket) {
        // Example: closeSocket runs while the connection is still being made, so the state is IDLE
        // when onOpen arrives; the else branch then closes the new socket and onStarted never
        // fires.
        if (state == CONNECT.CONNECTING) {
            sendParam(webSocket);
            if (listener != null) {
                listener.onStarted();
            }
        } else {
            if (SpeechLogger.logLevel <= Log.DEBUG) {
                log("is invoke stop or close.so stop it");
            }
            closeSocket();
        }
    }

    public final void log(String line) {
        SpeechLogger.debug(TtsClient.TAG, line);
    }

    /**
     * Nulling webSocket makes repeat calls close only once. The state goes back to IDLE, not
     * CLOSED, so an onOpen arriving after this is rejected by handleOpen.
     */
    public final synchronized void closeSocket() {
        if (null != webSocket) {
            webSocket.close(1000, "");
            webSocket = null;
        }
        setConnectState(CONNECT.IDLE);
    }

    /**
     * Example: {"code":0,"end":true} closes the socket and then calls onFinished. code 0 without
     * end does nothing. Any other code closes the socket and reports msg. A missing code reads as
     * 0 through optInt, and text that is not JSON reports error 20300.
     */
    public synchronized void handleMessage(String message) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            closeSocket();
            if (listener != null) {
                listener.onError(20300, TtsUtils.getTtsErrorMessage(20300));
            }
            return;
        }
        int code = jsonObject.optInt("code");
        if (code == 0) {
            //结束
            boolean done = jsonObject.optBoolean("end");
            if (done) {
                // closeSocket does not clear the listener, so onFinished is still delivered after
                // the socket is closed.
                closeSocket();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        } else {
            String error = jsonObject.optString("msg");
            closeSocket();
            if (listener != null) {
                listener.onError(code, error);
            }
        }
    }

    public final void markClosed() {
        setConnectState(CONNECT.CLOSED);
    }

    /**
     * Reports -10202 with the throwable's message, or with a fixed text when that message is
     * empty; the webSocket field is left set.
     */
    public final synchronized void handleFailure(Throwable t, Response response) {
        setConnectState(CONNECT.CLOSED);
        String errorMessage = t.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "unkonow";
        }
        log("onFailure: " + errorMessage);
        if (listener != null) {
            listener.onError(-10202, errorMessage);
        }
    }

    public final synchronized void setConnectState(CONNECT connect) {
        if (state != connect) {
            state = connect;
        }
    }

    public enum CONNECT {
        IDLE, CONNECTING, CONNECTED, CLOSED
    }

    /**
     * Called on the thread that delivers the socket's frames, not on any main handler.
     */
    public interface TtsSocketListener {
        void onFinished();

        void onAudio(byte[] data, int size);

        void onStarted();

        void onError(int code, String error);
    }
}
