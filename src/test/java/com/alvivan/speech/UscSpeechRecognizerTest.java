/*
 * Robolectric tests of UscSpeechRecognizer set up as the voice SDK does, with microphone audio
 * supplied through ShadowAudioRecord and outcomes read from the IAudioRecordListener finish
 * callback. The recognizer helper grants the microphone, points the shared SpeechUtility at the
 * server's ASR path, checks that a start before InitSpeechRecognizer fails, then initializes it.
 * One test recognizes a recording; the other covers a busy microphone, a refused session, and stop
 * or cancel with nothing running.
 */
package com.alvivan.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;

import com.altemex.cloud.SpeechUtility;
import com.alvivan.voice.AlviVanAudioRecorder;
import com.alvivan.voice.AudioErrorCode;
import com.alvivan.voice.AudioRecognizeType;
import com.alvivan.voice.IAudioRecordListener;
import com.alvivan.voice.ISpeechRecognize;
import com.zenvorio.standin.Servers;
import com.zenvorio.standin.SpeechSockets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UscSpeechRecognizerTest {
    /**
     * One entry per OnRecordFinish: error code, file name of the path, serial, and file name of
     * the text.
     */
    private final List<String> finished = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Removes the source provider so later tests' AudioRecord instances don't read from it.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingIsRecognizedAndReportedWhenSpeechStops() throws Exception {
        // the microphone hears "yes" and half a second of silence, then nothing
        byte[] speech = Arrays.copyOf(SpeechSockets.speak("yes", "en-us", 50, 50, 50, 16000), 48000);
        AtomicInteger drained = new AtomicInteger();
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new ConcurrentHashMap<>();
        // computeIfAbsent gives each AudioRecord its own source and read position over the speech,
        // which copyOf has padded with zeros to 48000 bytes, so two readers each get the whole
        // buffer.
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, speech.length - position);
                System.arraycopy(speech, position, data, offset, n);
                position += n;
                // The first empty read at the end moves position one past the length, so drained
                // counts each source once.
                if (n == 0 && position == speech.length) {
                    position++;
                    drained.incrementAndGet();
                }
                return n;
            }
        }));
        UscSpeechRecognizer recognizer = recognizer();
        recognizer.SetRecognizeLanguage(ISpeechRecognize.RecognizeLanguage.RECOGNIZELANG_ENGLISH);
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.pcm").getPath();

        // 0 means the start went through; serial 7 comes back in the finish callback.
        assertEquals(0, recognizer.StartSpeech(path, 7));
        // the recorder and the recognizer's own microphone both hear it all
        Servers.awaitWithClock(() -> drained.get() == 2);
        assertEquals(AudioErrorCode.AUDIOERROR_SUCCESS, recognizer.StopSpeech());
        Servers.awaitWithClock(() -> !finished.isEmpty());

        // The text "yes" is unchanged by File.getName, so the recognized word appears as is.
        assertEquals(Arrays.asList("0 voice.pcm 7 yes"), finished);
        recognizer.UnInit();
    }

    /** A recognizer as the voice SDK sets it up, with the microphone granted and the stand-in as its server. */
    private UscSpeechRecognizer recognizer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechUtility.createUtility(RuntimeEnvironment.getApplication())
                .setParameter("asr_server_key", Servers.get().base().replace("http", "ws") + "/asr");
        UscSpeechRecognizer recognizer = new UscSpeechRecognizer();
        recognizer.Init(RuntimeEnvironment.getApplication());
        recognizer.SetAudioRecordListener(new IAudioRecordListener() {
            public void OnRecordFinish(int errorCode, String path, long serial, String text) {
                // File.getName on the text strips any directory, which is how the failure case
                // reports voice.pcm.
                finished.add(errorCode + " " + new File(path).getName() + " " + serial + " " + new File(text).getName());
            }

            public byte[] OnRecordData(byte[] data, int len) {
                return null;
            }

            public void OnRecordVolumeChange(int volume, AudioRecognizeType type) {
            }
        });
        // Must come before InitSpeechRecognizer; StartSpeech returns an int, hence the comparison
        // with getValue().
        assertEquals(AudioErrorCode.AUDIOERROR_NOT_INIT.getValue(), recognizer.StartSpeech("unused", 1));
        recognizer.InitSpeechRecognizer(SpeechSockets.APP_KEY, SpeechSockets.SECRET, AudioRecognizeType.RECOGNIZETYPE_USC);
        return recognizer;
    }

    @Test
    public void aRecognitionErrorEndsTheRecordingAsFailed() {
        UscSpeechRecognizer recognizer = recognizer();
        assertEquals(AudioErrorCode.AUDIOERROR_NOT_START_RECORD, recognizer.CancleSpeech());
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.pcm").getPath();

        // the microphone is busy: the start fails, and a later one goes through
        AlviVanAudioRecorder.Instance().StartSpeech(path + ".busy", 1, AudioRecognizeType.RECOGNIZETYPE_USC);
        // The recorder singleton held under another path makes this start return the RECORDING
        // code; cancelling it frees the microphone.
        assertEquals(AudioErrorCode.AUDIOERROR_RECORDING.getValue(), recognizer.StartSpeech(path, 9));
        AlviVanAudioRecorder.Instance().CancleSpeech();

        // the stand-in has no model for the default language (cn) and refuses the session
        assertEquals(0, recognizer.StartSpeech(path, 9));
        Servers.awaitWithClock(() -> !ShadowLog.getLogsForTag("IMEngine").isEmpty());
        assertEquals(AudioErrorCode.AUDIOERROR_SUCCESS, recognizer.StopSpeech());

        // Error code 4 with serial 9, and a text whose file name is voice.pcm, is what the refused
        // session reports.
        assertEquals(Arrays.asList("4 voice.pcm 9 voice.pcm"), finished);
        // Once that recording has ended, a second stop finds no recording.
        assertEquals(AudioErrorCode.AUDIOERROR_NOT_START_RECORD, recognizer.StopSpeech());
        recognizer.UnInit();
    }
}
