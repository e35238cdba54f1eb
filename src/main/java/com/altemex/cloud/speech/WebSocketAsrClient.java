/*
 * Streams recorded audio to a speech recognition server over an OkHttp WebSocket and turns socket
 * events into session callbacks on an AsrManager that is held only weakly. OkHttp callbacks are
 * reposted to mainHandler, so the handle methods and the manager callbacks they make run on that
 * handler's thread. On open the state becomes CONNECTED and startWork asks the manager whether to
 * go on: if it agrees, the subclass receives asrParam through onAsrParam; if not, the socket is
 * closed. pumpAudio pulls one buffer of audio from the manager, sends it raw or encoded by the
 * manager, and returns the wait before the next send. workStarted links startWork to
 * notifyWorkStopped so that each session reports its start and stop once.
 */
package com.altemex.cloud.speech;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.altemex.cloud.AsrManager;
import com.altemex.cloud.AsrParam;
import com.altemex.cloud.AsrResult;
import com.altemex.cloud.AsrSocket;
import com.altemex.cloud.SpeechLogger;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Subclasses supply onAsrParam, handleText, resetRecognizer and parseResult; the connection, the
 * audio pumping and the session bookkeeping live here.
 */
public abstract class WebSocketAsrClient extends WebSocketListener {
    /**
     * Read only once per instance, when audioBuffer is allocated, so changing it later does not
     * resize buffers that already exist.
     */
    public static int bufferSize = 3840;
    public static int shortWait = 50;
    public static int longWait = 100;
    /**
     * One array is reused by every pumpAudio call; only its first readLen bytes of a call are
     * valid, and the rest may hold older audio.
     */
    public final byte[] audioBuffer = new byte[WebSocketAsrClient.bufferSize];
    public final Handler mainHandler;
    /**
     * Every use checks for null: with the manager collected, startWork closes the socket,
     * fillAudioBuffer returns 0 and stop, error and finish reports are skipped.
     */
    public final WeakReference<AsrManager> listenerRef;
    public boolean audioCompress = false;
    public boolean innerRecorder = true;
    public boolean pcmFormat = true;
    public AsrParam asrParam;
    /**
     * Volatile so a state written on one thread is seen by isConnected and pumpAudio on another.
     */
    public volatile CONNECT connectState = CONNECT.IDLE;
    /**
     * Set only after the manager agrees in startWork and cleared only in notifyWorkStopped.
     */
    public boolean workStarted = false;
    public WebSocket webSocket;

    public WebSocketAsrClient(Handler mainHandler, AsrManager listener) {
        this.mainHandler = mainHandler;
        this.listenerRef = new WeakReference<>(listener);
    }

    public void setAudioCompress(boolean value) {
        this.audioCompress = value;
    }

    public void setInnerRecorder(boolean value) {
        this.innerRecorder = value;
    }

    public final void handleOpen(WebSocket webSocket) {
        if (SpeechLogger.logLevel <= Log.DEBUG) {
            this.logDebug("onOpen: webSocket connect success:" + webSocket.toString());
        }

        // CONNECTED is set before startWork, so isConnected is already true while the manager
        // decides; if it refuses, autoClose only closes the socket and the state changes later
        // through the close callbacks.
        this.setConnectState(CONNECT.CONNECTED);
        this.startWork();
    }

    public void setWebSocket(WebSocket value) {
        this.webSocket = value;
    }

    /**
     * Notifies at most once per started session. workStarted is cleared before the call, so a
     * later cancelSession, autoStop or handleClosed does not report stopWork twice.
     */
    public void notifyWorkStopped() {
        if (this.workStarted) {
            this.workStarted = false;
            AsrManager listener = this.listenerRef.get();
            if (null != listener) {
                listener.stopWork((AsrSocket) this);
            }
        }

    }

    public boolean isAudioCompress() {
        return this.audioCompress;
    }

    public boolean isConnected() {
        return this.connectState == CONNECT.CONNECTED;
    }

    public boolean isPcmFormat() {
        return this.pcmFormat;
    }

    public boolean isInnerRecorder() {
        return this.innerRecorder;
    }

    /**
     * 1000 is the normal-closure code. Neither connectState nor the webSocket field changes here;
     * the later onClosing and onClosed callbacks do that.
     */
    public void closeWebSocketManually() {
        if (null != this.webSocket) {
            this.logDebug("websocket manualToClose.default,websocket:" + this.webSocket);
            this.webSocket.close(1000, "manualToClose");
        }

    }

    /**
     * True when compression is on and the format is not pcm, so the audio goes out as opus.
     */
    public boolean isCompressing() {
        return !this.pcmFormat && this.audioCompress;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (SpeechLogger.logLevel <= Log.DEBUG) {
            this.logDebug("onClosed: " + code + "/" + reason + ",websocket:" + webSocket);
        }

        // Reposting keeps state changes and manager callbacks on the main handler thread instead
        // of OkHttp's reader thread.
        this.mainHandler.post(() -> {
            this.handleClosed(webSocket);
        });
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (SpeechLogger.logLevel <= Log.DEBUG) {
            this.logDebug("onClosing: " + code + "/" + reason + ",websocket:" + webSocket);
        }

        this.mainHandler.post(() -> {
            this.handleClosing(webSocket);
        });
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        this.mainHandler.post(() -> {
            this.handleFailure(webSocket, t, response);
        });
    }

    @Override
    public void onMessage(WebSocket webSocket, String jsonLine) {
        this.mainHandler.post(() -> {
            this.handleText(webSocket, jsonLine);
        });
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        this.mainHandler.post(() -> {
            this.handleOpen(webSocket);
        });
    }

    /**
     * Resets the subclass recognizer and reports the stop, but leaves the socket open.
     */
    public void stopRecognition() {
        if (SpeechLogger.logLevel <= Log.DEBUG) {
            this.logDebug("manual stop()..");
        }

        this.resetRecognizer();
        this.notifyWorkStopped();
    }

    /**
     * The log line is written on every call, including when the state did not change.
     */
    public final void setConnectState(CONNECT state) {
        if (this.connectState != state) {
            this.connectState = state;
        }

        this.logDebug("current, CONNECT:" + state);
    }

    /**
     * Example: connected, innerRecorder true, fillAudioBuffer returns 3840, so 3840 bytes are sent
     * and 100 is returned. When readLen is 0 or negative nothing is sent, but the interval is
     * still returned.
     */
    public int pumpAudio() {
        if (this.isConnected()) {
            int ret = this.getSendInterval();
            byte[] buffer = this.audioBuffer;
            int readLen = this.fillAudioBuffer(buffer, buffer.length);
            if (readLen > 0) {
                // when compressing, the listener encodes the buffer before it is sent
                if (this.isCompressing()) {
                    AsrManager listener = this.listenerRef.get();
                    if (null != listener) {
                        // The copy is cut to readLen so the encoder sees only the bytes read in
                        // this call. If the manager is gone, this chunk is not sent.
                        byte[] processedData = listener.processAudio((AsrSocket) this, Arrays.copyOf(this.audioBuffer, readLen));
                        // The boolean from send is only logged; a chunk that is not queued is not
                        // retried.
                        boolean result = this.webSocket.send(ByteString.of(ByteBuffer.wrap(processedData, 0, processedData.length)));
                        if (SpeechLogger.logLevel <= Log.DEBUG) {
                            this.logDebug("before size:" + this.audioBuffer.length + " webSocket.send() size:" + processedData.length + ",ret\uff1a" + result);
                        }
                    }
                } else {
                    // Only the readLen bytes just filled are wrapped, so any leftover bytes from
                    // an earlier, longer read are never sent.
                    boolean result = this.webSocket.send(ByteString.of(ByteBuffer.wrap(this.audioBuffer, 0, readLen)));
                    if (SpeechLogger.logLevel <= Log.DEBUG) {
                        this.logDebug("before size:" + readLen + " webSocket.send() size:" + readLen + ",ret\uff1a" + result);
                    }
                }
            }

            return ret;
        } else {
            // While not connected, no audio is read and a fixed 10 is returned in place of the
            // send interval.
            return 10;
        }
    }

    /**
     * The inner recorder selects longWait (100), otherwise shortWait (50).
     */
    public final int getSendInterval() {
        return this.innerRecorder ? longWait : shortWait;
    }

    /**
     * asrParam is passed as it is, so it is null if updateAsrParam was never called.
     */
    public final void applyParam() {
        this.onAsrParam(this.asrParam);
    }

    /**
     * The workStarted guard means a second open in the same session does not ask the manager
     * again.
     */
    public final void startWork() {
        if (!this.workStarted) {
            AsrManager listener = this.listenerRef.get();
            if (null != listener) {
                boolean agree = listener.startWork((AsrSocket) this);
                if (agree) {
                    this.workStarted = true;
                    this.applyParam();
                } else {
                    // workStarted stays false on refusal, so no later notifyWorkStopped reports a
                    // stop for a session that never started.
                    this.autoClose();
                }
            } else {
                this.logDebug("start work but not listener.auto close.");
                this.autoClose();
            }
        }

    }

    public abstract void onAsrParam(AsrParam param);

    public abstract void handleText(WebSocket webSocket, String text);

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        if (SpeechLogger.logLevel <= Log.DEBUG) {
            this.logDebug("onMessage byteString: " + bytes);
        }

    }

    /**
     * Only stores the param and marks the state CONNECTING; the param reaches the subclass later,
     * through handleOpen, startWork and applyParam.
     */
    public void updateAsrParam(AsrParam param) {
        if (SpeechLogger.logLevel <= Log.DEBUG) {
            this.logDebug("start set new asrparam.");
        }

        this.asrParam = param;
        this.setConnectState(CONNECT.CONNECTING);
    }

    /**
     * Unlike handleClosed, this path reports an error with code -10103 and never calls
     * onSessionFinished.
     */
    public final void handleFailure(WebSocket webSocket, Throwable t, Response response) {
        this.setConnectState(CONNECT.CLOSED);
        String errorMessage = t.getMessage();
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "unkonow";
        }

        Log.e("ASR", "onFailure: " + errorMessage);
        AsrManager listener = this.listenerRef.get();
        if (null != listener) {
            listener.onError((AsrSocket) this, -10103, errorMessage);
        }

        this.notifyWorkStopped();
    }

    /**
     * Closes and reports the stop at once, without waiting for onClosed; the handleClosed that
     * follows cannot report the stop again, but it still calls onSessionFinished.
     */
    public void cancelSession() {
        if (SpeechLogger.logLevel <= Log.DEBUG) {
            this.logDebug("manual close()..");
        }

        this.closeWebSocketManually();
        this.notifyWorkStopped();
    }

    public final void handleClosing(WebSocket webSocket) {
        this.setConnectState(CONNECT.CLOSING);
    }

    /**
     * Reports the stop only; the socket stays open.
     */
    public void autoStop() {
        if (SpeechLogger.logLevel <= Log.DEBUG) {
            this.logDebug("autoToStopWork.");
        }

        this.notifyWorkStopped();
    }

    /**
     * The stop is reported before onSessionFinished, so the manager sees them in that order.
     */
    public final void handleClosed(WebSocket webSocket) {
        this.setConnectState(CONNECT.CLOSED);
        this.notifyWorkStopped();
        AsrManager listener = this.listenerRef.get();
        if (null != listener) {
            listener.onSessionFinished((AsrSocket) this);
        }

    }

    /**
     * Same as closeWebSocketManually except for the close reason, which lets the two paths be told
     * apart.
     */
    public void autoClose() {
        if (null != this.webSocket) {
            this.logDebug("websocket manualToClose.default,websocket:" + this.webSocket);
            this.webSocket.close(1000, "autoToClose");
        }

    }

    /**
     * Returns whatever count the manager gives, or 0 once the manager is gone, which makes
     * pumpAudio send nothing.
     */
    public final int fillAudioBuffer(byte[] audioBuffer, int length) {
        AsrManager listener = this.listenerRef.get();
        return null != listener ? listener.onRecordData((AsrSocket) this, this.innerRecorder, audioBuffer, length) : 0;
    }

    public abstract void resetRecognizer();

    public abstract AsrResult parseResult(String text);

    /**
     * super.hashCode is WebSocketListener's, so a subclass override of hashCode does not change
     * the instance tag in the log.
     */
    public void logDebug(String line) {
        SpeechLogger.debug("ASR", "AltemexAsrClient#" + super.hashCode() + "," + line);
    }

    /**
     * IDLE at start, CONNECTING after updateAsrParam, CONNECTED on open, CLOSING on onClosing,
     * CLOSED on close or failure. Only CONNECTED changes behaviour, through isConnected.
     */
    public enum CONNECT {
        IDLE,
        CONNECTING,
        CONNECTED,
        CLOSING,
        CLOSED
    }
}
