/*
 * Runs one text-to-speech request at a time. start checks the config, builds a signed URL, closes
 * any previous session and opens a new AltemexWebSocket whose audio frames go straight into one
 * AudioProcess, started with audioPath. Events from the socket and from AudioProcess are reposted
 * to the SpeechUtility main handler and reach the SynthesizerListener as numeric event codes or
 * errors. Each posted callback captures the socket that was current when it was posted and acts
 * only if that socket is still current and a listener is set. synthesizing covers the span from
 * onStarted until playback is stopped, so stopAudio and endPlayback act only inside it.
 */
package com.altemex.cloud.tts;

import android.os.Handler;
import android.text.TextUtils;

import com.altemex.cloud.AudioBuffer;
import com.altemex.cloud.SpeechLogger;
import com.altemex.cloud.SignUtils;
import com.altemex.cloud.SpeechConfig;
import com.altemex.cloud.SpeechUtility;
import com.altemex.cloud.SynthesizerListener;
import com.altemex.cloud.TtsUtils;
import com.altemex.cloud.tts.player.AudioProcess;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public class TtsClient {
    public static final String TAG = "TTS";
    /**
     * Created once in the constructor and reused by every session; only release frees it.
     */
    public final AudioProcess audioProcess;
    /**
     * Compared by reference in posted callbacks to tell the current session from earlier ones.
     */
    public AltemexWebSocket socket;
    public String audioPath = null;
    public boolean synthesizing = false;
    public SynthesizerListener listener = null;
    /**
     * Every method reposts to the main handler and passes its event code on unchanged to the
     * SynthesizerListener.
     */
    public final AudioProcess.ProcessListener audioProcessListener = new AudioProcess.ProcessListener() {
        @Override
        public void onBegin() {
            Handler uiHandler = SpeechUtility.getUtility().getMainHandler();
            AltemexWebSocket session = socket;
            // Unlike the other events, this one is posted with a 5 ms delay; the same session and
            // listener check applies when it runs.
            uiHandler.postDelayed(() -> {
                if (listener != null && socket == session) {
                    listener.onEvent(2103);
                }
            }, 5L);
        }

        @Override
        public void onResume() {
            Handler uiHandler = SpeechUtility.getUtility().getMainHandler();
            AltemexWebSocket session = socket;
            uiHandler.post(() -> {
                if (listener != null && socket == session) {
                    listener.onEvent(2106);
                }
            });
        }

        @Override
        public void onCancel() {
            Handler uiHandler = SpeechUtility.getUtility().getMainHandler();
            AltemexWebSocket session = socket;
            uiHandler.post(() -> {
                if (listener != null && socket == session) {
                    listener.onEvent(2104);
                }
            });
        }

        @Override
        public void onPause() {
            Handler uiHandler = SpeechUtility.getUtility().getMainHandler();
            AltemexWebSocket session = socket;
            uiHandler.post(() -> {
                if (listener != null && socket == session) {
                    listener.onEvent(2105);
                }
            });
        }

        @Override
        public void onError(int code, String message) {
            Handler uiHandler = SpeechUtility.getUtility().getMainHandler();
            AltemexWebSocket session = socket;
            uiHandler.post(() -> {
                // An error of an earlier session neither reaches this session nor closes it.
                if (socket != session) {
                    return;
                }
                if (listener != null) {
                    listener.onError(code, message);
                }
                // Runs after the error is delivered; it tears down the socket and audio and clears
                // listener, so no later events of this session reach the caller.
                closeConnection();
            });
        }

        @Override
        public void onAudioReady(String path) {
            Handler uiHandler = SpeechUtility.getUtility().getMainHandler();
            AltemexWebSocket session = socket;
            uiHandler.post(() -> {
                if (listener != null && socket == session) {
                    listener.onEvent(2107);
                }
            });
        }
    };
    /**
     * Called from AltemexWebSocket on the socket's callback thread; onStarted and onAudio act
     * directly, and only the error report is posted.
     */
    public final AltemexWebSocket.TtsSocketListener socketListener = new AltemexWebSocket.TtsSocketListener() {
        @Override
        public void onFinished() {
            endPlayback();
        }

        @Override
        public void onStarted() {
            beginPlayback();
        }

        @Override
        public void onError(int code, String error) {
            // Audio is failed right away on this thread, while the error report itself goes out on
            // the main handler.
            stopAudio();
            Handler uiHandler = SpeechUtility.getUtility().getMainHandler();
            AltemexWebSocket session = socket;
            uiHandler.post(() -> {
                if (listener != null && socket == session) {
                    listener.onError(code, error);
                }
            });
        }

        @Override
        public void onAudio(byte[] data, int size) {
            sendAudio(data);
        }
    };

    public TtsClient() {
        audioProcess = new AudioProcess();
        audioProcess.setListener(audioProcessListener);
    }

    /**
     * After this the same audioProcess is still referenced, but it has been released.
     */
    public void release() {
        closeConnection();
        audioProcess.release();
    }

    public void resume() {
        audioProcess.resume();
    }

    /**
     * Clearing listener here makes callbacks already posted to the main handler do nothing, and
     * each runs only for the socket that was current when it was posted, so none reaches a later
     * session.
     */
    public void closeConnection() {
        if (null != socket) {
            socket.reset();
            socket = null;
        }
        audioProcess.stop();
        listener = null;
    }

    /**
     * Acts only while synthesizing, so a second error in one session does not fail the audio
     * again.
     */
    public final void stopAudio() {
        if (synthesizing) {
            audioProcess.fail();
            synthesizing = false;
        }
    }

    /**
     * synthesizing is set before the audio starts, so a socket error or finish that follows can
     * act on it. A null audioPath is passed through as it is.
     */
    public final void beginPlayback() {
        synthesizing = true;
        Handler uiHandler = SpeechUtility.getUtility().getMainHandler();
        AltemexWebSocket session = socket;
        uiHandler.post(() -> {
            if (listener != null && socket == session) {
                listener.onEvent(2101);
            }
        });
        audioProcess.start(audioPath);
    }

    /**
     * Has no effect unless beginPlayback ran for this span, so an end message before onStarted
     * finishes nothing.
     */
    public final void endPlayback() {
        if (synthesizing) {
            audioProcess.finish();
            Handler uiHandler = SpeechUtility.getUtility().getMainHandler();
            AltemexWebSocket session = socket;
            uiHandler.post(() -> {
                if (listener != null && socket == session) {
                    listener.onEvent(2102);
                }
            });
        }
    }

    /**
     * Pauses only the audio; the socket keeps receiving, and frames go on into audioProcess
     * through sendAudio.
     */
    public void interrupt() {
        audioProcess.pause();
    }

    /**
     * Strips at most one trailing slash, so "host/" becomes "host" but "host//" becomes "host/".
     */
    public final String resolveServerHost(SpeechConfig speechConfig) {
        String host = speechConfig.getString("tts_server_key");
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /**
     * Returns false without touching the current session when the host, app key or secret is
     * empty; only the path after these checks replaces it.
     */
    public boolean start(SpeechConfig speechConfig, String text, String audioPath, SynthesizerListener listener) {
        String host = resolveServerHost(speechConfig);
        SpeechLogger.debug("start," + host);
        if (TextUtils.isEmpty(host)) {
            SpeechLogger.error("please set host name.");
            return false;
        }
        String appKey = speechConfig.getString("tts_app_key");
        String secret = speechConfig.getString("tts_secret_key");
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secret)) {
            SpeechLogger.error("please input appkey and secret.");
            return false;
        }

        StringBuilder stringBuilder = new StringBuilder();
        long timestamp = System.currentTimeMillis();
        // The signed input is the app key, the millisecond timestamp and the secret concatenated
        // in that order, and the same timestamp goes into the query so the server can rebuild it.
        String sign = appKey + timestamp + secret;
        String signMd5 = SignUtils.sign(sign);
        // A "?" is added unless the host already ends with one, so the query then starts at
        // appkey.
        if (!host.endsWith("?")) {
            stringBuilder.append("?");
        }
        String url = host + stringBuilder.append("appkey=").append(appKey).append("&time=").append(timestamp).append("&sign=").append(signMd5).toString();
        // A new OkHttpClient is built for each start.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The previous connection must be closed before listener is assigned, because
        // closeConnection sets listener to null.
        AudioBuffer.reset();
        closeConnection();
        // Both are set before the socket opens, because its callbacks read them.
        this.audioPath = audioPath;
        this.listener = listener;
        socket = new AltemexWebSocket();
        socket.setListener(socketListener);
        // The state must be CONNECTING before newWebSocket starts the connection, or handleOpen
        // would close the socket when it opens.
        socket.connect(TtsUtils.buildTtsParam(speechConfig, text));
        WebSocket webSocket = client.newWebSocket(request, socket);
        // Stored so that closeSocket, reached through reset, can close this connection later.
        socket.setWebSocket(webSocket);
        return true;
    }

    public boolean start(SpeechConfig speechConfig, String text, SynthesizerListener listener) {
        // With no path, audioProcess.start receives null and the audio is played.
        return start(speechConfig, text, null, listener);
    }

    /**
     * Writes the bytes as received; any pause or stop state is up to audioProcess.
     */
    public final void sendAudio(byte[] data) {
        audioProcess.writeAudioData(data);
    }

    public boolean isPlaying() {
        return audioProcess.isActive();
    }
}
