/*
 * Runs one PCM-to-output session on a private HandlerThread. The public calls post messages, and
 * handleMessage does the matching work serially on that thread. Audio pushed through
 * writeAudioData waits in the static AudioBuffer. While status is STATUS_RUNNING, a
 * self-rescheduling poll takes one chunk about every 10 ms, resamples it, and either encodes it
 * with an AudioEncoder or appends it to a file through CloudSpeechClient, depending on whether
 * start got a non-empty path. processState decides whether a poll keeps going, drains and
 * finishes, or fails. fail and finish only change that state, so they act through the next poll.
 */
package com.altemex.cloud.tts.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.altemex.cloud.AudioBuffer;
import com.altemex.cloud.AudioEncoder;
import com.altemex.cloud.AudioResampler;
import com.altemex.cloud.CloudSpeechClient;
import com.altemex.cloud.SpeechLogger;
import com.altemex.cloud.ResultInfo;
import com.altemex.cloud.TtsUtils;

import java.io.File;

/**
 * Process for audio process, mutual exclusion between start and fail process.
 * <p/>
 * For audio input , when start process begins, polling data to encode. <br/>
 * For audio input , when fail process begins, the remaining data is encoded and the process fails.
 */
public class AudioProcess implements Handler.Callback {

    /**
     * Stage of the session, set through start, fail and finish and read by pollAudio on the
     * handler thread. P_END drains the buffer and then finishes; P_FAIL encodes what is left and
     * then fails.
     */
    public enum PROCESS_ENUM {
        IDLE,
        P_START,
        P_END,
        P_FAIL,
    }

    /**
     * Codes dispatched by handleMessage. MSG_RESERVED has no case there and is silently consumed.
     */
    public static final int MSG_SET_PATH = 0;
    public static final int MSG_POLL = 2;
    public static final int MSG_STOP = 5;
    public static final int MSG_PAUSE = 8;
    public static final int MSG_RESUME = 9;
    public static final int MSG_SET_STATE = 6;
    public static final int MSG_RELEASE = 7;
    /**
     * status goes to RUNNING in startProcess. doStop and doRelease set RELEASED, but their
     * following resetState puts it back to IDLE.
     */
    public static int STATUS_IDLE = 1;
    public static int STATUS_RUNNING = 2;
    public static int STATUS_RELEASED = 3;
    public static final int MSG_RESERVED = 10;

    public AudioEncoder encoder = null;
    public ProcessListener listener;
    public PROCESS_ENUM processState = PROCESS_ENUM.IDLE;
    public String audioPath = null;
    public int status = STATUS_IDLE;
    /**
     * True when the session was started with a non-empty path. Chunks then go to the file instead
     * of the encoder, and the onBegin, onPause and onResume callbacks are skipped.
     */
    public boolean useFile = false;
    /**
     * Set by beginProcess and cleared by resetState. failProcess and finishProcess act only while
     * it is true, so each does its work at most once per session.
     */
    public boolean running = false;
    public HandlerThread handlerThread = null;
    public Handler handler = null;
    /**
     * Every chunk passes through this "16k" resampler before it is encoded or appended.
     */
    public AudioResampler resampler = null;


    public AudioProcess() {
        // The thread starts in the constructor and keeps running until release calls quitSafely.
        handlerThread = new HandlerThread("TTS_DEAL_THREAD#" + hashCode());
        handlerThread.start();
        // Binding the handler to this looper with this as the callback makes every posted message
        // run on the one worker thread, in order.
        handler = new Handler(handlerThread.getLooper(), this);
        resampler = new AudioResampler("16k");
    }

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    public final void setProcessState(PROCESS_ENUM state) {
        if (processState != state) {
            processState = state;
        }
    }

    public final void setStatus(int s) {
        if (status != s) {
            status = s;
        }
    }

    /**
     * Subtracts the time already spent since beginProcessTime from the delay. Example: a poll
     * begins at 1000 ms and finishes at 1004 ms with delay 10, so the next poll is 6 ms later; at
     * 1012 ms it is posted at once. Removing any queued MSG_POLL first keeps at most one poll
     * pending.
     */
    public final void scheduleDelayedPoll(long beginProcessTime, long delay) {
        handler.removeMessages(MSG_POLL);
        long timeSpent = SystemClock.elapsedRealtime() - beginProcessTime;
        long nextPollDelay = delay - timeSpent;
        if (nextPollDelay <= 0) {
            handler.sendEmptyMessage(MSG_POLL);
        } else {
            handler.sendEmptyMessageDelayed(MSG_POLL, nextPollDelay);
        }
    }

    /**
     * A null or empty path does nothing. Otherwise the file is deleted if present and the field is
     * cleared.
     */
    public final void deleteTempFile() {
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            if (file.exists()) {
                file.delete();
            }

            audioPath = null;
        }
    }

    public final void stopProcessing() {
        SpeechLogger.log("TTS", "Process stopAudioProcess()!!!");
        if (encoder != null) {
            encoder.stop();
        }
        if (useFile) {
            // In file mode the file is closed at 16000 Hz, matching the resampler's "16k" output.
            CloudSpeechClient.finishAudioFile(audioPath, true, true, 16000);
        }
    }

    /**
     * In encoder mode, encodes whatever is still buffered until the buffer is empty or a chunk
     * fails, then stops the encoder, deletes the temp file and resets. File mode skips the drain.
     * No listener callback fires here except onError from a failed chunk.
     */
    public final void failProcess() {
        if (running) {
            SpeechLogger.log("TTS", "Process fail()!!!");
            if (!useFile) {
                byte[] audio = AudioBuffer.poll();
                while (audio != null) {
                    if (processChunk(audio) == 0) {
                        audio = AudioBuffer.poll();
                    } else {
                        break;
                    }
                }
            }
            failAudioProcess();
            resetState();
        }
        useFile = false;
    }

    /**
     * Ends a drained session. File mode hands the path to onAudioReady and encoder mode reports
     * onCancel, then everything resets.
     */
    public final void finishProcess() {
        if (running) {
            SpeechLogger.log("TTS", "Process end()!!!");
            stopProcessing();
            if (listener != null) {
                if (useFile) {
                    // audioPath has to be read here, because resetState nulls it right after.
                    listener.onAudioReady(audioPath);
                } else
                    listener.onCancel();
            }
            resetState();
        }
        useFile = false;
    }

    /**
     * onBegin is sent only for encoder sessions. Setting running enables the later fail or finish.
     */
    public final void beginProcess() {
        SpeechLogger.log("TTS", "Process begin()!!!");
        if (listener != null) {
            if (!useFile) {
                listener.onBegin();
            }
        }
        running = true;
    }

    public final void resetState() {
        useFile = false;
        status = STATUS_IDLE;
        processState = PROCESS_ENUM.IDLE;
        running = false;
        audioPath = null;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reports only a running encoder session. File sessions always read as inactive.
     */
    public boolean isActive() {
        return useFile ? false : running;
    }

    /**
     * Dropping a queued start first means that several calls made before the thread reaches them
     * start only the last path. A null or empty path selects encoder mode.
     */
    public void start(String audioPath) {
        handler.removeMessages(MSG_SET_PATH);
        handler.obtainMessage(MSG_SET_PATH, audioPath).sendToTarget();
    }

    /**
     * Only changes processState. The P_FAIL or P_END work happens on the next MSG_POLL, so it has
     * no effect unless a poll is pending.
     */
    public void fail() {
        handler.obtainMessage(MSG_SET_STATE, PROCESS_ENUM.P_FAIL).sendToTarget();
    }

    public void finish() {
        handler.obtainMessage(MSG_SET_STATE, PROCESS_ENUM.P_END).sendToTarget();
    }

    /**
     * Runs on the caller's thread. AudioBuffer is used through static calls, so its contents are
     * not tied to this instance.
     */
    public void writeAudioData(byte[] audio) {
        AudioBuffer.push(audio);
    }

    /**
     * Clears every queued message, including pending polls and state changes, before posting
     * MSG_STOP.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(MSG_STOP).sendToTarget();
    }


    /**
     * The encoder is only stopped, not released. prepareSource creates one only when the field is
     * null, so the same encoder is reused by the next encoder session.
     */
    public final void failAudioProcess() {
        SpeechLogger.log("TTS", "Process failAudioProcess()!!!");
        if (encoder != null) {
            encoder.stop();
        }
        deleteTempFile();
    }


    public void pause() {
        handler.removeMessages(MSG_PAUSE);
        handler.obtainMessage(MSG_PAUSE).sendToTarget();
    }

    public void resume() {
        handler.removeMessages(MSG_RESUME);
        handler.obtainMessage(MSG_RESUME).sendToTarget();
    }

    /**
     * Acts only on a running session. It cancels the poll loop and discards the output, and the
     * trailing resetState returns status to IDLE so a later start can run.
     */
    public final void doStop() {
        if (status == STATUS_RUNNING) {
            SpeechLogger.log("TTS", "Process stopInternal!!!");
            handler.removeMessages(MSG_POLL);
            setStatus(STATUS_RELEASED);
            failAudioProcess();
            resetState();
        }
    }

    /**
     * Pausing just removes the pending poll, which ends the loop. Incoming audio keeps
     * accumulating in AudioBuffer, and file sessions ignore pause.
     */
    public final void doPause() {
        if (status == STATUS_RUNNING) {
            if (useFile) {

            } else {
                handler.removeMessages(MSG_POLL);
                if (listener != null) {
                    listener.onPause();
                }
            }
        }
    }

    /**
     * Restarts the loop with an immediate poll, which first drains whatever accumulated while
     * paused.
     */
    public final void doResume() {
        if (status == STATUS_RUNNING) {
            if (useFile) {

            } else {
                handler.removeMessages(MSG_POLL);
                handler.sendEmptyMessage(MSG_POLL);
                if (listener != null) {
                    listener.onResume();
                }
            }
        }
    }

    /**
     * quitSafely lets the already-posted MSG_RELEASE run before the looper stops.
     */
    public void release() {
        if (handlerThread != null) {
            handler.removeCallbacksAndMessages(null);
            handler.obtainMessage(MSG_RELEASE).sendToTarget();
            handlerThread.quitSafely();
        }
    }

    /**
     * Stops and releases the encoder, then removes any temp file.
     */
    public final void releaseResources() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
        }
        deleteTempFile();
    }

    public final void doRelease() {
        SpeechLogger.log("TTS", "Process releaseInternal!!!");
        handler.removeCallbacksAndMessages(null);
        setStatus(STATUS_RELEASED);
        releaseResources();
        resetState();
        // Once the handler is dropped, the instance cannot be driven further.
        handler = null;
    }

    /**
     * Order matters. prepareSource picks the mode and sink before status becomes RUNNING,
     * beginProcess sets running, and the first poll is queued 10 ms out.
     */
    public final void startProcess(String audioPath) {
        setProcessState(PROCESS_ENUM.P_START);
        prepareSource(audioPath);
        setStatus(STATUS_RUNNING);
        beginProcess();
        scheduleDelayedPoll(SystemClock.elapsedRealtime(), 10);
        SpeechLogger.log("TTS", "Prepare Process:" + status);
    }


    /**
     * Returns 0 on success, or when encoder mode has no encoder. It returns -1 after reporting
     * onError: the ResultInfo code for a file append, or -10201 when encode returns -1 or throws.
     */
    public final int processChunk(byte[] audio) {
        audio = resampler.resample(audio);
        if (useFile) {
            ResultInfo info = CloudSpeechClient.appendAudioFile(audioPath, audio,
                    audio.length, true);
            if (info.getCode() != 0) {
                if (listener != null) {
                    listener.onError(info.getCode(), info.getMessage());
                }
                return -1;
            }
        } else if (encoder != null) {
            try {
                int encodeRet = encoder.encode(audio, audio.length);
                if (encodeRet == -1) {
                    if (listener != null) {
                        listener.onError(-10201, TtsUtils.getTtsErrorMessage(-10201));
                    }
                    return -1;
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError(-10201, e.getMessage());
                }
                return -1;
            }
        }
        return 0;
    }

    /**
     * now is taken before processing so that work time counts toward the 10 ms interval. With
     * status not RUNNING, or processState IDLE, nothing is rescheduled and the loop ends.
     */
    public final void pollAudio() {
        long now = SystemClock.elapsedRealtime();
        if (status == STATUS_RUNNING) {
            if (processState == PROCESS_ENUM.P_START) {
                byte[] audio = AudioBuffer.poll();
                if (audio == null) {
                    scheduleDelayedPoll(now, 10);
                } else {
                    // When a chunk fails, nothing is scheduled, so the loop stops here.
                    if (processChunk(audio) == 0)
                        scheduleDelayedPoll(now, 10);
                }
            } else if (processState == PROCESS_ENUM.P_END) {
                byte[] audio = AudioBuffer.poll();
                if (audio == null) {
                    // P_END finishes only once the buffer is empty, so all pushed audio is written
                    // before onAudioReady or onCancel.
                    finishProcess();
                } else {
                    if (processChunk(audio) == 0)
                        scheduleDelayedPoll(now, 10);
                }
            } else if (processState == PROCESS_ENUM.P_FAIL) {
                failProcess();
            }
        }
    }

    /**
     * An empty path selects encoder mode, starting a new encoder only if none exists. A non-empty
     * path switches to file mode.
     */
    public final void prepareSource(String audioPath) {
        SpeechLogger.log("TTS", "Process startAudoPorcess()!!!");

        if (TextUtils.isEmpty(audioPath)) {
            if (encoder == null) {
                encoder = new AudioEncoder();
                encoder.start();
            }
            useFile = false;
        } else {
            // The previous temp file has to be removed before its path is overwritten, or it would
            // be left on disk.
            deleteTempFile();
            this.audioPath = audioPath;
            useFile = true;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message, known or not, is reported as handled by returning true.
        switch (msg.what)

        {
            case MSG_SET_PATH:
                startProcess((String) msg.obj);
                break;
            case MSG_STOP:
                doStop();
                break;
            case MSG_RELEASE:
                doRelease();
                break;
            case MSG_PAUSE:
                doPause();
                break;
            case MSG_RESUME:
                doResume();
                break;
            case MSG_POLL:
                pollAudio();
                break;
            case MSG_SET_STATE:
                setProcessState((PROCESS_ENUM) msg.obj);
                break;
        }
        return true;
    }

    /**
     * Callbacks when process of pcm-audio state changes.
     */
    public interface ProcessListener {
        /**
         * Sent only for encoder sessions, as are onPause and onResume. onAudioReady fires only for
         * file sessions.
         */
        void onBegin();

        void onAudioReady(String audioPath);

        void onResume();

        void onCancel();

        void onPause();

        /**
         * errorId is either the code from a failed file append or -10201 for an encoder failure.
         */
        void onError(int errorId, String message);
    }
}
