/*
 * Connects the AlviVanAudioRecorder singleton to a cloud SpeechRecognizer so that recorded speech
 * is recognized under the USC type. Init stores the context that InitSpeechRecognizer uses to set
 * up the SDK once, and that call also registers this object as the recorder's recognize listener.
 * StartSpeech, StopSpeech and CancleSpeech drive both engines together while m_recordStatus tracks
 * the session. Recorder callbacks (OnRecordFinish, OnRecordData) and recognizer callbacks
 * (onEvent, onResult, onError) share the error fields. These decide whether the caller's
 * IAudioRecordListener hears the final result from onResult or a failure from OnRecordFinish.
 */
package com.alvivan.speech;

import android.content.Context;
import android.util.Log;

import com.altemex.cloud.RecognizerListener;
import com.altemex.cloud.SpeechRecognizer;
import com.altemex.cloud.SpeechUtility;
import com.alvivan.im.CommonConst;
import com.alvivan.im.IMEngine;
import com.alvivan.voice.AudioErrorCode;
import com.alvivan.voice.AudioRecognizeType;
import com.alvivan.voice.IAudioRecordListener;
import com.alvivan.voice.ISpeechRecognize;
import com.alvivan.voice.AlviVanAudioRecorder;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * USC语音识别。
 */
public class UscSpeechRecognizer implements RecognizerListener,
                                                ISpeechRecognize, IAudioRecordListener {
    private final static String LOG_TAG = "AlviVan_IM_UscSR";

    /**
     * Gives the asr_lang_key value for each supported language. Any other language falls back to
     * "cn".
     */
    private static final Map<RecognizeLanguage, String> s_mapASRLanguage = new HashMap<>();

    static {
        s_mapASRLanguage.put(RecognizeLanguage.RECOGNIZELANG_MANDARIN, "cn");
        s_mapASRLanguage.put(RecognizeLanguage.RECOGNIZELANG_YUEYU, "cantonese");
        s_mapASRLanguage.put(RecognizeLanguage.RECOGNIZELANG_SICHUAN, "sichuanese");
        s_mapASRLanguage.put(RecognizeLanguage.RECOGNIZELANG_ENGLISH, "en");
    }

    /**
     * Only 8000 and 16000 Hz are mapped. Any other rate falls back to "16k".
     */
    private static final Map<Integer, String> s_mapASRSampleRate = new HashMap<>();

    static {
        s_mapASRSampleRate.put(8000, "8k");
        s_mapASRSampleRate.put(16000, "16k");
    }

    /**
     * Sent when the recognizer is created. If SetAudioRecordParam runs earlier, the value is still
     * kept here and applied at creation.
     */
    private String m_sampleRate = "16k";

    private Context m_context = null;

    private SpeechRecognizer m_speechRecognizer;

    /**
     * Set to RECORDING by StartSpeech and the speech-start event, CANCEL by stop or cancel outside
     * a recording, and IDLE by onResult or OnRecordFinish.
     */
    private CommonConst.RecordStatus m_recordStatus = CommonConst.RecordStatus.RECORDSTATUS_IDLE;

    private IAudioRecordListener m_recordListener;
    private String m_audioPath;
    /**
     * m_serial and m_audioPath are kept from StartSpeech so that onResult can echo them back to
     * the listener.
     */
    private long m_serial;
    /**
     * Collects the raw recorded bytes. It is reset on each StartSpeech and written under its own
     * lock.
     */
    private ByteArrayOutputStream m_audioData;
    /**
     * Holds the last recognizer error code. It is cleared by StartSpeech. A nonzero value blocks
     * the report in onResult and forces one in OnRecordFinish.
     */
    private int m_recognizeErrCode = 0;
    /**
     * Holds the recorder's result from OnRecordFinish. It is reset to success by each StartSpeech.
     */
    private int m_audioErrorCode = AudioErrorCode.AUDIOERROR_SUCCESS.getValue();


    /**
     * Failures are only logged and not returned, so callers cannot tell whether a parameter took
     * effect.
     */
    private void setRecognizeParam(String key, String value) {
        if (m_speechRecognizer == null) {
            Log.e(LOG_TAG, "recognizer not init");
            return;
        }
        if (!m_speechRecognizer.setParameter(key, value)) {
            Log.e(LOG_TAG, "set recognize parameter failed:" + key);
        }
    }

    private void startRecognize() {
        if (m_speechRecognizer == null) {
            Log.e(LOG_TAG, "recognizer not init");
            return;
        }
        // Passing this as the listener routes onEvent, onResult, onError and onVolumeChanged back
        // to this class.
        if (!m_speechRecognizer.startListening(this)) {
            Log.w(LOG_TAG, "recognizer start listening failed" );
        } else {
            Log.i(LOG_TAG, "recognizer listening started");
        }
    }

    private void stopRecognize() {
        if (m_speechRecognizer == null) {
            Log.e(LOG_TAG, "recognizer not init");
            return;
        }
        m_speechRecognizer.stopListening();
        Log.i(LOG_TAG, "recognizer listening stopped");
    }

    private void cancelRecognize() {
        if (m_speechRecognizer == null) {
            Log.e(LOG_TAG, "recognizer not init");
            return;
        }
        m_speechRecognizer.cancel();
        Log.i(LOG_TAG, "recognizer cancelled");
    }

    @Override
    public boolean Init(Context context) {
        // Only stores the context for SpeechUtility.createUtility, so it must run before
        // InitSpeechRecognizer. It always returns true.
        m_context = context;
        return true;
    }

    @Override
    public void UnInit() {
        // Clearing the field lets a later InitSpeechRecognizer build a fresh recognizer.
        if (m_speechRecognizer != null) {
            m_speechRecognizer.release();
            m_speechRecognizer = null;
        }
    }

    @Override
    public void SetAudioRecordListener(IAudioRecordListener listener) {
        m_recordListener = listener;
    }

    @Override
    public void InitSpeechRecognizer(String appKey, String secret, AudioRecognizeType type) {
        // A recognizer that already exists makes this a no-op, so new keys require UnInit first.
        // If a key is rejected or the SDK throws, the recognizer stays null and later calls return
        // NOT_INIT.
        if (m_speechRecognizer != null) {
            return;
        }
        try {
            Log.i(LOG_TAG, "asr sdk version is " + SpeechUtility.getVersion());
            SpeechUtility.createUtility(m_context);
            if (!SpeechUtility.getUtility().setParameter("asr_app_key", appKey)) {
                Log.e(LOG_TAG, "set ASR_APP_KEY failed");
                return;
            }
            if (!SpeechUtility.getUtility().setParameter("asr_secret_key", secret)) {
                Log.e(LOG_TAG, "set ASR_APP_SECRET failed");
                return;
            }
            m_speechRecognizer = new SpeechRecognizer();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (m_speechRecognizer == null) {
            Log.e(LOG_TAG, "recognizer not init");
            return;
        }
        // The defaults are the general domain, server VAD off, the current sample rate, "cn"
        // language and punctuation on. SetRecognizeLanguage can override the language afterwards.
        setRecognizeParam("asr_domain_key", "general");
        setRecognizeParam("asr_server_vad_key", "false");
        setRecognizeParam("asr_sample_key", m_sampleRate);
        setRecognizeParam("asr_lang_key", "cn");
        setRecognizeParam("asr_punctuation_key", "true");

        m_audioData = new ByteArrayOutputStream();
        // Registering here routes the recorder's OnRecordData and OnRecordFinish callbacks to this
        // object.
        AlviVanAudioRecorder.Instance().SetRecognizeListener(this);
    }

    @Override
    public void SetAudioRecordParam(int sampleRate, int channelNumber, int bitsPerSample) {
        // Only sampleRate is used. For example, 44100 is not in the map, so "16k" is applied with
        // a warning.
        if (s_mapASRSampleRate.containsKey(sampleRate)) {
            m_sampleRate = s_mapASRSampleRate.get(sampleRate);
        } else {
            m_sampleRate = "16k";
            Log.w(LOG_TAG, "unknown sample rate " + sampleRate + ",set to 16k by default");
        }
        setRecognizeParam("asr_sample_key", m_sampleRate);
    }

    @Override
    public void SetRecognizeLanguage(RecognizeLanguage language) {
        String code;
        if (s_mapASRLanguage.containsKey(language)) {
            code = s_mapASRLanguage.get(language);
        } else {
            code = "cn";
            Log.w(LOG_TAG, "unknown language " + language + ",set to cn by default");
        }
        setRecognizeParam("asr_lang_key", code);
    }

    @Override
    public void SetRecognizeLanguageByCode(String languageCode) {
        Log.w(LOG_TAG, "not implemented");
    }

    @Override
    public void UpdateToken(String token) {
        Log.w(LOG_TAG, "not implemented");
    }

    @Override
    public int StartSpeech(String path, long serial) {
        Log.d(LOG_TAG, "start speech");
        // Both early returns leave every session field untouched. Otherwise the error fields,
        // buffer, path and serial are reset before the recorder starts, so nothing from a previous
        // session leaks into its callbacks.
        if (m_speechRecognizer == null) {
            Log.e(LOG_TAG, "recognizer not init");
            return AudioErrorCode.AUDIOERROR_NOT_INIT.getValue();
        }
        if (m_recordStatus == CommonConst.RecordStatus.RECORDSTATUS_RECORDING) {
            Log.e(LOG_TAG, "recording");
            return AudioErrorCode.AUDIOERROR_RECORDING.getValue();
        }
        m_recordStatus = CommonConst.RecordStatus.RECORDSTATUS_RECORDING;
        m_serial = serial;
        m_audioPath = path;
        m_recognizeErrCode = 0;
        m_audioData.reset();
        m_audioErrorCode = AudioErrorCode.AUDIOERROR_SUCCESS.getValue();
        // The recognizer is started only after the recorder reports success. Otherwise nothing is
        // recording, and the recorder's error goes back to the caller.
        int recorderCode = AlviVanAudioRecorder.Instance().StartSpeech(m_audioPath, m_serial,
                AudioRecognizeType.RECOGNIZETYPE_USC).getValue();
        if (recorderCode == AudioErrorCode.AUDIOERROR_SUCCESS.getValue()) {
            startRecognize();
        } else {
            m_recordStatus = CommonConst.RecordStatus.RECORDSTATUS_IDLE;
        }
        return recorderCode;
    }

    @Override
    public AudioErrorCode StopSpeech() {
        Log.d(LOG_TAG, "stop speech");
        if (m_speechRecognizer == null) {
            Log.e(LOG_TAG, "recognizer not init");
            return AudioErrorCode.AUDIOERROR_NOT_INIT;
        }
        // 未在录音时，仍取消录音和识别。
        if (CommonConst.RecordStatus.RECORDSTATUS_RECORDING != m_recordStatus) {
            m_recordStatus = CommonConst.RecordStatus.RECORDSTATUS_CANCEL;
            try {
                AlviVanAudioRecorder.Instance().CancleSpeech();
                cancelRecognize();
            } catch (Throwable e) {}
            return AudioErrorCode.AUDIOERROR_NOT_START_RECORD;
        }

        // The recognizer is told to stop before the recorder, whose code is returned.
        // m_recordStatus stays RECORDING until onResult or OnRecordFinish sets it back to IDLE.
        stopRecognize();

        return AlviVanAudioRecorder.Instance().StopSpeech();

    }

    @Override
    public AudioErrorCode CancleSpeech() {
        Log.d(LOG_TAG, "cancel speech");
        if (m_speechRecognizer == null) {
            Log.e(LOG_TAG, "recognizer not init");
            return AudioErrorCode.AUDIOERROR_NOT_INIT;
        }

        // Acts only during a recording. It marks the session CANCEL, cancels the recognizer, then
        // returns the recorder's cancel result.
        if (CommonConst.RecordStatus.RECORDSTATUS_RECORDING != m_recordStatus) {
            return AudioErrorCode.AUDIOERROR_NOT_START_RECORD;
        }

        m_recordStatus = CommonConst.RecordStatus.RECORDSTATUS_CANCEL;
        cancelRecognize();

        return AlviVanAudioRecorder.Instance().CancleSpeech();

    }

    @Override
    public void onVolumeChanged(int volume, byte[] data,int len) {
        // Forwards only the recognizer's volume level, tagged as USC. data and len are ignored.
        if (m_recordListener != null) {
            m_recordListener.OnRecordVolumeChange(volume, AudioRecognizeType.RECOGNIZETYPE_USC);
        }
    }

    @Override
    public void onEvent(int event) {
        switch (event) {
            case 1101:
                Log.d(LOG_TAG, "get event:speech start");
                // A session already back at IDLE is not reopened by a late speech-start event. A
                // CANCEL state, however, returns to RECORDING.
                if (m_recordStatus != CommonConst.RecordStatus.RECORDSTATUS_IDLE) {
                    m_recordStatus = CommonConst.RecordStatus.RECORDSTATUS_RECORDING;
                }
                break;
            case 1102:
                Log.d(LOG_TAG, "get event:speech end");
                break;
            default:
                Log.w(LOG_TAG, "get unknown event:" + event);
                break;
        }
    }

    @Override
    public void onResult(String text, boolean isLast, boolean fixed) {
        // Partial results are only logged. Just the final result reaches the listener.
        if (!isLast) {
            Log.d(LOG_TAG, "recognized partial:" + text);
            return;
        }

        Log.d(LOG_TAG, "recognized final:" + text);
        // Reporting happens only without a recognizer error, since OnRecordFinish reports that
        // case. Inside this branch m_recognizeErrCode is 0, so the code sent is the recorder's
        // failure code if it has one, otherwise 0.
        if (m_recognizeErrCode == 0) {
            m_recordStatus = CommonConst.RecordStatus.RECORDSTATUS_IDLE;
            if (m_recordListener != null) {
                if (m_audioErrorCode != AudioErrorCode.AUDIOERROR_SUCCESS.getValue()) {
                    m_recordListener.OnRecordFinish(m_audioErrorCode, m_audioPath, m_serial, text);
                } else {
                    m_recordListener.OnRecordFinish((m_recognizeErrCode != 0) ?
                            AudioErrorCode.AUDIOERROR_RECOGNIZE_FAILED.getValue() :
                            m_recognizeErrCode, m_audioPath, m_serial, text);
                }
            }
        }

        m_recordStatus = CommonConst.RecordStatus.RECORDSTATUS_IDLE;
    }

    @Override
    public void onError(int err, String msg) {
        // Nothing is reported here. The stored code makes OnRecordFinish report
        // AUDIOERROR_RECOGNIZE_FAILED when the recorder itself succeeded.
        m_recognizeErrCode = err;
        IMEngine.WriteLog(CommonConst.LogLevel.LOG_LEVEL_ERROR, "usc_asr recognize:errcode="+err+",msg="+msg);
    }

    @Override
    public void onFinished() {
    }

    // audio record interface implementation:

    @Override
    public void OnRecordFinish(int errorCode, String path, long serial, String mp3FilePath) {
        m_recordStatus = CommonConst.RecordStatus.RECORDSTATUS_IDLE;
        m_audioErrorCode = errorCode;
        // A successful recording stops the recognizer so it can produce the final onResult. A
        // failed one cancels it.
        if (errorCode == 0) {
            Log.i(LOG_TAG, "OnRecordFinish");
            stopRecognize();
        } else {
            Log.e(LOG_TAG, "OnRecordFinish:errcode=" + errorCode);
            cancelRecognize();
        }

        // 这里在识别异常时需要手动传一次。
        if (m_recognizeErrCode != 0 || errorCode != 0) {
            if (m_recordListener != null) {
                // Example: recorder code 0 with a stored recognizer error gives
                // AUDIOERROR_RECOGNIZE_FAILED, while a nonzero recorder code is passed through
                // unchanged. The last argument is the recorder's mp3FilePath, not recognized text.
                errorCode = (errorCode == 0) ?
                        AudioErrorCode.AUDIOERROR_RECOGNIZE_FAILED.getValue(): errorCode;
                m_recordListener.OnRecordFinish(errorCode, path, serial, mp3FilePath);
            }
        }
    }

    @Override
    public byte[] OnRecordData(byte[] data, int len) {
        // A zero or negative length writes nothing. The method always returns null.
        if (len > 0) {
            synchronized (m_audioData) {
                m_audioData.write(data, 0, len);
            }
        }
        return null;
    }

    @Override
    public void OnRecordVolumeChange(int volume, AudioRecognizeType type) {
        // Passes the recorder's volume through with the type it was given.
        if (m_recordListener != null) {
            m_recordListener.OnRecordVolumeChange(volume, type);
        }
    }


}
