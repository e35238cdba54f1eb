/*
 * Runs one speech-recognition session at a time over a WebSocket. start checks the server, app key
 * and secret from the config, then on the worker thread builds a signed URL, makes a new AsrSocket
 * the currentClient and opens the connection. While speech is active, MSG_PROCESS_AUDIO messages
 * call the client's pumpAudio, and each poll schedules the next one using the delay it returns.
 * Every method that takes an AsrSocket compares it with currentClient, so a replaced socket's
 * calls are ignored. Audio comes either from the AudioGate recorder or from writeAudio through
 * audioBuffer.
 */
package com.altemex.cloud;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.altemex.cloud.speech.WebSocketAsrClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * 语音识别管理
 */
public class AsrManager implements Handler.Callback {

    public static final String TAG = "ASR";
    public static final int MSG_PROCESS_AUDIO = 0x3;  //录音数据处理

    /**
     * Assigned inside the start task, not when start is called, so callbacks that arrive before
     * that task runs still go to the previous listener.
     */
    public AsrListener listener;
    /**
     * Rebuilt from the config on each start; its sample value sets the recorder rate and picks the
     * AudioProcessor.
     */
    public AsrParam asrParam;
    /**
     * Replaced on each start. beginSpeech dereferences it without a check, so start's task must
     * have run before startWork is called.
     */
    public AsrSocket currentClient;
    /**
     * Starts at 0, so the first resetBufferIfIdle always clears the buffer, because
     * elapsedRealtime is far past 300 ms by then.
     */
    public long lastStopTime = 0;

    public final AudioGate recorder = new AudioGate();
    /**
     * Holds audio pushed through writeAudio for clients that do not use the inner recorder;
     * onRecordData drains it.
     */
    public final RecordBuffer audioBuffer = new RecordBuffer(32000);   //录音数据缓冲
    public final HandlerThread workThread;
    public final Handler workHandler;
    /**
     * Created lazily by processAudio, replaced when the sample value changes, and closed only by
     * release.
     */
    public AudioProcessor audioProcessor = null;
    /**
     * Keeps the recorder from being started twice and makes endSpeech a no-op when no speech is
     * running.
     */
    public boolean speechStarted = false;

    public AsrManager() {
        // All posted tasks and MSG_PROCESS_AUDIO polls run on this one thread, so currentClient,
        // speechStarted and the recorder are changed in order without locks.
        workThread = new HandlerThread("ASR_WORK_TH#" + hashCode());
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), this);
    }

    //设置录音缓冲区大小
    public void setChunkSize(int chunkSize) {
        // Writes a static field of WebSocketAsrClient, so it affects every client. onRecordData
        // also uses it as the minimum buffered amount before it reads external audio.
        WebSocketAsrClient.bufferSize = chunkSize;
    }

    //取消
    public void cancel() {
        workHandler.post(() -> {
            // Passing currentClient always satisfies stopWork's identity check, so the poll stops
            // and speech ends even when there is no client.
            stopWork(currentClient);
            if (currentClient != null) {
                currentClient.cancelSession();
            }
        });
    }

    //释放
    public void release() {
        // Drops every queued task and poll first, so a pending start or pump never runs once
        // release is called.
        workHandler.removeCallbacksAndMessages(null);
        workHandler.post(() -> {
            //停止录音
            stopWork(currentClient);
            //释放客户端
            if (currentClient != null) {
                currentClient.cancelSession();
            }
            //释放encoder
            if (audioProcessor != null) {
                audioProcessor.close();
                audioProcessor = null;
            }
        });
        if (workThread != null) {
            // quitSafely still runs messages that are already due, so the cleanup task posted
            // above runs before the looper stops.
            workThread.quitSafely();
        }
    }

    //开始录音
    public final int beginSpeech() {
        int code = 0;
        // The recorder is started only for clients on the inner recorder and only once per speech.
        // Otherwise code stays 0 and the speech still counts as started.
        if (currentClient.isInnerRecorder() && !speechStarted) {
            code = recorder.start(asrParam.getSample());
        }
        if (code == 0) {
            speechStarted = true;
            if (listener != null) listener.onSpeechStart();
        }
        return code;
    }

    //结束语音输入
    public void finishInput() {
        workHandler.post(() -> {
            stopWork(currentClient);
            if (currentClient != null) {
                // Same order as cancel: the recorder and the poll stop first, then the client is
                // asked to stopRecognition instead of cancelSession.
                currentClient.stopRecognition();
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only this code starts a poll. Returning true marks every message as handled.
        if (message.what == MSG_PROCESS_AUDIO) {
            checkTimeout();
        }
        return true;
    }

    //结束语音录音
    public final void endSpeech() {
        if (speechStarted) {
            recorder.reset();
            //回调语音录音结束
            if (listener != null) listener.onSpeechEnd();
            speechStarted = false;
        }
    }

    //轮询一次，主要来发送音频
    public final void checkTimeout() {
        if (currentClient != null) {
            int delay = 10;
            try {
                // If pumpAudio throws, delay stays at 10 ms, so the polling loop keeps running. A
                // returned 0 or less makes the next poll run at once.
                delay = currentClient.pumpAudio();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Polling ends only when currentClient is null, because that is the only case where
            // nothing is rescheduled.
            scheduleCheck(delay);
        }
    }

    //解析服务端地址
    public final String getServerUrl(SpeechConfig config) {
        String url = config.getString("asr_server_key");
        //去掉最后的斜杠
        if (url.endsWith("/")) {
            // Removes only one trailing slash: "…/asr/" becomes "…/asr", and "…/asr//" becomes
            // "…/asr/".
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    //开始工作
    public boolean startWork(AsrSocket client) {
        boolean started = false;
        // Calls for a client that is no longer current return false and do nothing.
        if (currentClient == client) {
            SpeechLogger.debug("start work,start recorder.");
            int code = beginSpeech();
            if (code == 0) {
                started = true;
                //开始计时，一定时间给webSocket发送数据
                scheduleCheck(10L);
            } else {
                // Recorder codes map to the AsrUtils messages: -2 becomes -10102 (permission not
                // granted), -1 becomes -10100, and any other code becomes -10101.
                if (code == -2) {
                    code = -10102;
                } else if (code == -1) {
                    code = -10100;
                } else {
                    code = -10101;
                }
                if (listener != null)
                    listener.onFailure(code, AsrUtils.getAsrErrorMessage(code));
            }
        }
        return started;
    }

    //停止语音识别
    public void stopWork(AsrSocket client) {
        // Only the current client can stop the work. The stop time is recorded so that a start
        // within 300 ms keeps the buffered audio.
        if (currentClient == client) {
            SpeechLogger.debug("stop work,stop recorder.");
            workHandler.removeMessages(MSG_PROCESS_AUDIO);   //移除发送定时
            lastStopTime = SystemClock.elapsedRealtime();
            //结束一段语音
            endSpeech();
        }
    }

    //开始语音识别
    public boolean start(SpeechConfig config, AsrListener listener) {
        String server = getServerUrl(config);
        SpeechLogger.debug("start," + server);
        // Validation runs on the caller's thread and returns false before any state changes. A
        // true result only means the connect task was queued, not that the connection succeeded.
        if (TextUtils.isEmpty(server)) {
            SpeechLogger.error(TAG, "please input asr server.");
            return false;
        }
        String appKey = config.getString("asr_app_key");
        String secret = config.getString("asr_secret_key");
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secret)) {
            SpeechLogger.error(TAG, "please input appkey and secret.");
            return false;
        }
        //停止调度
        workHandler.removeMessages(MSG_PROCESS_AUDIO);
        //在工作线程中建立连接
        workHandler.post(() -> {
            String url = server;
            long ts = System.currentTimeMillis();
            // The signature covers appKey, then the millisecond timestamp, then the secret,
            // concatenated without separators.
            String sign = SignUtils.sign(appKey + ts + secret);
            StringBuilder sb = new StringBuilder();
            // For example, a server ending in "/asr" with appKey "k" at ts 1000 gives
            // "…/asr?appkey=k&time=1000&sign=…". A server that already ends in "?" gets no second
            // one.
            if (!server.endsWith("?")) {
                sb.append("?");
            }
            sb.append("appkey=").append(appKey)
                    .append("&time=").append(ts)
                    .append("&sign=").append(sign);
            url = url + sb.toString();
            //建立请求
            OkHttpClient httpClient = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().url(url).build();
            //重置缓冲
            resetBufferIfIdle();
            //建立WebSocket
            AsrSocket socket = new AsrSocket(workHandler, this);
            // From here on, callbacks from the previous socket no longer match currentClient and
            // are dropped.
            currentClient = socket;
            this.listener = listener;
            //是否录音发送
            boolean innerRecorder = config.getBoolean("asr_inner_recorder_key");
            socket.setInnerRecorder(innerRecorder);
            boolean audioCompress = config.getBoolean("asr_audio_compress_key");
            socket.setAudioCompress(audioCompress);
            asrParam = AsrUtils.buildAsrParam(config);
            // AsrSocket's override also sets pcmFormat from this format and clears its last
            // partial result.
            socket.updateAsrParam(asrParam);
            //建立socket
            WebSocket webSocket = httpClient.newWebSocket(request, socket);
            socket.setWebSocket(webSocket);
        });
        return true;
    }

    //写入录音数据
    public void writeAudio(byte[] data, int size) {
        // Runs on the caller's thread, not on the worker. The data waits in audioBuffer until
        // onRecordData reads it.
        audioBuffer.write(data, size);
    }

    //如果录音关闭了一段时间就重置缓冲
    public final void resetBufferIfIdle() {
        // Example: stopped at 10,000 ms and started at 10,200 gives 200, so the buffer is kept;
        // starting at 10,400 gives 400, so it is cleared.
        if (SystemClock.elapsedRealtime() - lastStopTime > 300) {
            audioBuffer.clear();
        }
    }

    public void scheduleCheck(long delay) {
        // Removing first keeps at most one poll queued.
        workHandler.removeMessages(MSG_PROCESS_AUDIO);
        if (delay <= 0) {
            workHandler.sendEmptyMessage(MSG_PROCESS_AUDIO);
        } else {
            workHandler.sendEmptyMessageDelayed(MSG_PROCESS_AUDIO, delay);
        }
    }

    //回调录音数据
    public int onRecordData(AsrSocket client, boolean innerRecorder, byte[] data, int length) {
        if (client == currentClient) {
            if (innerRecorder) {
                // This returns the bytes produced. Volume is reported only while the client sends
                // pcm.
                if (recorder.open) {
                    // If the recorder is not open, this branch falls through and returns 0.
                    int size = recorder.process(data, length);
                    if (client.isPcmFormat()) {
                        int volume = VolumeCalculator.calculate(data, length);
                        if (listener != null) {
                            listener.onAudioVolume(volume, data, length);
                        }
                    }
                    return size;
                }
            } else {
                // External audio is read only once at least bufferSize bytes are buffered. With
                // bufferSize 3200, 2000 buffered bytes return 0 and 3200 return what read yields.
                if (audioBuffer.size() >= WebSocketAsrClient.bufferSize) {
                    return audioBuffer.read(data, length);
                }
            }
        }
        return 0;
    }

    //回调语音识别结果
    public void onResult(AsrSocket client, String text, boolean end, boolean fixed) {
        if (client == currentClient) {
            if (listener != null) {
                listener.onAsrResult(text, end, fixed);
            }
        }
    }

    //处理音频数据
    public byte[] processAudio(AsrSocket client, byte[] data) {
        if (client == currentClient) {
            // One processor is kept per sample value. When a new session changes the sample, the
            // old processor is closed and replaced. A stale client gets an empty array.
            if (audioProcessor == null) {
                audioProcessor = new AudioProcessor(asrParam.getSample());
            } else if (!audioProcessor.getKey().equals(asrParam.getSample())) {
                audioProcessor.close();
                audioProcessor = new AudioProcessor(asrParam.getSample());
            }
            return audioProcessor.process(data);
        }
        return new byte[0];
    }

    //回调发生了失败
    public void onError(AsrSocket client, int errorCode, String errorMsg) {
        if (client == currentClient) {
            SpeechLogger.error("error:" + errorMsg);
            if (listener != null) listener.onFailure(errorCode, errorMsg);
        }
    }

    //回调会话结束
    public void onSessionFinished(AsrSocket client) {
        //结束一次语音识别
        if (client == currentClient) {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }
}
