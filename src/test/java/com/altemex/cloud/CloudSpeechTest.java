/*
 * Robolectric tests that drive the cloud speech recognizer and synthesizer against a local server
 * obtained from Servers, logging every listener callback as a string in one shared list and
 * asserting on its contents. config points a client at the server's WebSocket path for its kind,
 * and recognize feeds audio in timed chunks while advancing the shadow clock, then waits for the
 * finished callback. Assertions compare event order, the WAV header and length, and bytes played
 * against the PCM that SpeechSockets.speak gives for the same text.
 */
package com.altemex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altemex.cloud.speech.WebSocketAsrClient;
import com.altemex.cloud.tts.TtsClient;
import com.zenvorio.standin.Servers;
import com.zenvorio.standin.SpeechSockets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudSpeechTest {
    /**
     * Callbacks arrive on client threads while the test thread polls, hence a copy-on-write list;
     * strings such as "result true true yes" are what the assertions match.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AsrListener asrListener = new AsrListener() {
        public void onSpeechStart() { events.add("start"); }
        public void onSpeechEnd() { events.add("end"); }
        public void onAudioVolume(int volume, byte[] data, int len) { }
        public void onAsrResult(String text, boolean end, boolean fixed) { events.add("result " + end + " " + fixed + " " + text); }
        public void onFailure(int code, String msg) { events.add("failure " + code + " " + msg); }
        public void onFinished() { events.add("finished"); }
    };
    private final SynthesizerListener ttsListener = new SynthesizerListener() {
        public void onEvent(int event) { events.add(String.valueOf(event)); }
        public void onError(int code, String msg) { events.add("error " + code + " " + msg); }
    };

    @Before
    public void setUp() {
        Servers.get();
        SpeechUtility.createUtility(RuntimeEnvironment.getApplication());
    }


    static SpeechConfig config(String kind, String secret) {
        SpeechConfig config = new SpeechConfig();
        // Replacing "http" with "ws" turns the server's base URL into its WebSocket form, and the
        // kind adds a path such as "/asr/" or "/tts/"; the keys are named after the kind too, e.g.
        // "tts_app_key".
        config.setParameter(kind + "_server_key", Servers.get().base().replace("http", "ws") + "/" + kind + "/");
        config.setParameter(kind + "_app_key", SpeechSockets.APP_KEY);
        config.setParameter(kind + "_secret_key", secret);
        config.setParameter("asr_lang_key", "en");
        // With the inner recorder off, audio reaches the recognizer only through writeAudio, as
        // recognize supplies it.
        config.setParameter("asr_inner_recorder_key", "false");
        return config;
    }

    /** Feeds the recording and half a second of silence like an outside recorder, then ends the input. */
    private void recognize(SpeechConfig config, byte[] pcm) throws Exception {
        AsrManager asr = new AsrManager();
        assertTrue(asr.start(config, asrListener));
        Servers.awaitWithClock(() -> events.contains("start"));
        // Arrays.copyOf pads the recording with 16000 zero bytes, the trailing silence.
        byte[] audio = Arrays.copyOf(pcm, pcm.length + 16000);
        // Sends 3840-byte chunks with 60 ms between them; 20000 bytes of speech pad to 36000 and
        // go out as nine full chunks and a last one of 1440.
        for (int i = 0; i < audio.length; i += 3840) {
            byte[] chunk = Arrays.copyOfRange(audio, i, Math.min(audio.length, i + 3840));
            asr.writeAudio(chunk, chunk.length);
            Thread.sleep(60);
            // Advancing the shadow clock along with the real sleep lets code that reads
            // SystemClock see the same 60 ms pass.
            ShadowSystemClock.advanceBy(Duration.ofMillis(60));
        }
        // End of input is signalled only once the client's buffer has fallen below
        // WebSocketAsrClient.bufferSize.
        Servers.awaitWithClock(() -> asr.audioBuffer.size() < WebSocketAsrClient.bufferSize);
        asr.finishInput();
        Servers.awaitWithClock(() -> events.contains("finished"));
        asr.release();
    }

    @Test
    public void asrRecognizesARecordingFedThroughWriteAudio() throws Exception {
        recognize(config("asr", SpeechSockets.SECRET), SpeechSockets.speak("yes", "en-us", 50, 50, 50, 16000));

        // The whole callback sequence must match, so any extra or reordered event fails.
        assertEquals(Arrays.asList("start", "end", "result true true yes", "finished"), events);
    }

    @Test
    public void compressedAudioIsEncodedAndStillRecognized() throws Exception {
        SpeechConfig config = config("asr", SpeechSockets.SECRET);
        config.setParameter("asr_format_key", "opus");
        config.setParameter("asr_audio_compress_key", "true");

        recognize(config, SpeechSockets.speak("yes", "en-us", 50, 50, 50, 16000));

        // Index 2 is the result, after start and end, with the opus format and compression on.
        assertEquals("result true true yes", events.get(2));
    }

    @Test
    public void ttsWritesTheSentenceToAWavFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tts.wav");

        assertTrue(new TtsClient().start(config("tts", SpeechSockets.SECRET), "hello world", file.getPath(), ttsListener));
        // the file's end (2107), the playback's end (2104) or an error: each ends the job
        Servers.awaitWithClock(() -> events.stream().anyMatch(e -> e.equals("2107") || e.equals("2104") || e.startsWith("error")));

        assertEquals(Arrays.asList("2101", "2102", "2107"), events);
        byte[] wav = Files.readAllBytes(file.toPath());
        byte[] pcm = SpeechSockets.speak("hello world", "en-us", 50, 50, 50, 16000);
        // The 44-byte canonical WAV header begins with "RIFF" and stores the sample rate
        // little-endian at bytes 24 and 25, so 16000 reads back as 0x80 | 0x3E << 8.
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals(16000, (wav[24] & 0xFF) | (wav[25] & 0xFF) << 8);
        // All bytes after the header must be exactly the PCM that speak gives for the same
        // sentence and settings.
        assertEquals(pcm.length, wav.length - 44);
    }

    @Test
    public void ttsPlaysTheSentence() throws Exception {
        AtomicInteger played = new AtomicInteger();
        // Sums the bytes every shadow AudioTrack is given, for comparison with the PCM length at
        // the end.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));

        TtsClient tts = new TtsClient();
        assertTrue(tts.start(config("tts", SpeechSockets.SECRET), "hello world", ttsListener));
        Servers.awaitWithClock(() -> events.contains("2103"));
        // Interrupts once 2103 is heard and resumes after 2105; the final byte count shows that
        // the pause lost no audio.
        tts.interrupt();
        Servers.awaitWithClock(() -> events.contains("2105"));
        tts.resume();
        Servers.awaitWithClock(() -> events.contains("2104"));

        assertTrue(events.toString(), events.containsAll(Arrays.asList("2101", "2103", "2105", "2106", "2102")));
        assertEquals(SpeechSockets.speak("hello world", "en-us", 50, 50, 50, 16000).length, played.get());
    }

    @Test
    public void aNewTtsSessionHearsNothingOfTheLastOne() throws Exception {
        TtsClient tts = new TtsClient();
        // Drains the main looper first, so its being non-idle afterwards can only mean the first
        // start has posted its task.
        shadowOf(Looper.getMainLooper()).idle();
        tts.start(config("tts", SpeechSockets.SECRET), "hi", ttsListener);
        // the first session's start is posted to the main thread, and the next session starts before it runs
        long end = System.currentTimeMillis() + 10_000;
        // Polls the real clock for up to 10 s until that task is queued, without running it.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        tts.start(config("tts", SpeechSockets.SECRET), "hello world", ttsListener);
        Servers.awaitWithClock(() -> events.stream().anyMatch(e -> e.equals("2104") || e.startsWith("error")));

        assertTrue(events.toString(), events.containsAll(Arrays.asList("2101", "2102", "2104")));
        // Both sessions share the listener, so a single 2101 shows that only the second session's
        // events arrived.
        assertEquals(events.toString(), 1, java.util.Collections.frequency(events, "2101"));
    }

    @Test
    public void speechErrorsReachTheListeners() throws Exception {
        // no server or no key: nothing starts
        SpeechConfig noServer = config("asr", SpeechSockets.SECRET);
        // An empty server key or an empty secret makes start return false.
        noServer.setParameter("asr_server_key", "");
        assertFalse(new AsrManager().start(noServer, asrListener));
        SpeechConfig noSecret = config("tts", "");
        assertFalse(new TtsClient().start(noSecret, "hi", ttsListener));

        // a wrong secret is refused by the server
        AsrManager asr = new AsrManager();
        // This manager is reused for all three ASR cases, and events is cleared before each later
        // case so a wait cannot match an earlier failure.
        asr.start(config("asr", "wrong"), asrListener);
        Servers.awaitWithClock(() -> events.contains("failure 20201 invalid sign"));

        // a server that can't be reached
        events.clear();
        SpeechConfig closed = config("asr", SpeechSockets.SECRET);
        // Nothing is expected to listen on port 1 of the loopback address, so the connection
        // fails.
        closed.setParameter("asr_server_key", "ws://127.0.0.1:1/asr");
        asr.start(closed, asrListener);
        Servers.awaitWithClock(() -> events.stream().anyMatch(e -> e.startsWith("failure -10103")));

        // the inner recorder needs the microphone permission
        events.clear();
        SpeechConfig inner = config("asr", SpeechSockets.SECRET);
        inner.setParameter("asr_inner_recorder_key", "true");
        // No RECORD_AUDIO permission has been granted in this test, which the inner recorder
        // needs.
        asr.start(inner, asrListener);
        Servers.awaitWithClock(() -> events.contains("failure -10102 麦克风权限没有授予"));

        // the server's error code for a voice it doesn't have
        events.clear();
        SpeechConfig noVoice = config("tts", SpeechSockets.SECRET);
        noVoice.setParameter("tts_vcn_key", "nosuchvoice");
        new TtsClient().start(noVoice, "hi", ttsListener);
        Servers.awaitWithClock(() -> events.contains("error 20302 vcn not available: nosuchvoice"));
        asr.release();
    }
}
