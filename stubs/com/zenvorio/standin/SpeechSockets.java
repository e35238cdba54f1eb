package com.zenvorio.standin;

import com.altemex.cloud.AudioResampler;
import com.altemex.cloud.CloudSpeechClient;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

/**
 * STAND-IN: the cloud speech servers (ASR and TTS websockets), which can't be had. StandInServer
 * serves them at ws://127.0.0.1:PORT/asr and /tts; a client points its asr_server_key or
 * tts_server_key there and signs with {@link #APP_KEY} and {@link #SECRET}. Both check the query
 * appkey, time and sign (md5 of appkey + time + secret) and answer in the clients' JSON frames.
 * ASR takes a start frame, 16-bit mono PCM (or, with acoustic_setting "opus", the length-prefixed
 * Opus packets of AudioProcessor) and an end frame, and hands the audio to pocketsphinx, which has
 * only an English model (lang "en"). TTS takes one parameter frame and streams what espeak-ng says
 * (vcn is an espeak-ng voice; speed, pitch and volume 0-100; bright has no espeak-ng counterpart)
 * as PCM at the asked rate, then {"code":0,"end":true}.
 */
public final class SpeechSockets {
    public static final String APP_KEY = "standin-speech-app";
    public static final String SECRET = "standin-speech-secret";

    static NanoWSD.WebSocket open(NanoHTTPD.IHTTPSession handshake) {
        return "/tts".equals(handshake.getUri()) ? new Tts(handshake) : new Asr(handshake);
    }

    /** What espeak-ng says, as 16-bit mono PCM at the given rate; null when the voice is unknown. */
    public static byte[] speak(String text, String voice, int speed, int pitch, int volume, int rate) throws IOException {
        // Where the cloud TTS service makes the voice on its own servers, this stub runs the local
        // espeak-ng. Speed 0-100 becomes 80 + speed × 19 / 10 words a minute: 50 gives espeak-ng's
        // default of 175, and 100 gives 270. Pitch is cut to espeak-ng's top of 99. Volume is
        // doubled into its amplitude, so 50 gives espeak-ng's default of 100.
        Process process = new ProcessBuilder("espeak-ng", "--stdout", "-v", voice, "-s", String.valueOf(80 + speed * 19 / 10),
                "-p", String.valueOf(Math.min(pitch, 99)), "-a", String.valueOf(volume * 2), text).start();
        byte[] wav = readAll(process.getInputStream());
        if (waitFor(process) != 0 || wav.length < 44) {
            return null;
        }
        return new AudioResampler(rate / 1000 + "k").resample(wav);
    }

    /** What pocketsphinx hears in 16-bit mono PCM at the given rate. */
    static String recognize(byte[] pcm, int rate) throws IOException {
        File wav = File.createTempFile("asr", ".wav");
        try {
            CloudSpeechClient.appendAudioFile(wav.getPath(), pcm, pcm.length, true);
            CloudSpeechClient.finishAudioFile(wav.getPath(), true, true, rate);
            // Where the cloud ASR service recognizes the speech itself, this stub runs the local
            // pocketsphinx, whose default English model expects 16 kHz audio. So 8 kHz audio is
            // written out, resampled to 16 kHz and written again before it is recognized.
            if (rate != 16000) {
                byte[] wide = new AudioResampler("16k").resample(Files.readAllBytes(wav.toPath()));
                Files.delete(wav.toPath());
                CloudSpeechClient.appendAudioFile(wav.getPath(), wide, wide.length, true);
                CloudSpeechClient.finishAudioFile(wav.getPath(), true, true, 16000);
            }
            Process process = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null").start();
            String text = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (waitFor(process) != 0) {
                throw new IOException("pocketsphinx failed");
            }
            return text.trim().replaceAll("\\s+", " ");
        } finally {
            wav.delete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static int waitFor(Process process) {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            return -1;
        }
    }

    private static int rateOf(String sample) {
        return "8k".equals(sample) ? 8000 : "16k".equals(sample) ? 16000 : 0;
    }

    /** One connection: checks the sign on open and ends with an error frame and a close. */
    abstract static class Session extends NanoWSD.WebSocket {
        // 20200 for ASR, 20300 for TTS; +1 is a parameter error
        final int codes;
        boolean refused;

        Session(NanoHTTPD.IHTTPSession handshake, int codes) {
            super(handshake);
            this.codes = codes;
        }

        @Override
        protected void onOpen() {
            String appKey = query("appkey");
            if (!APP_KEY.equals(appKey)) {
                // 20208 / 20306: appkey不存在
                refuse(codes == 20200 ? 20208 : 20306, "appkey not found");
            } else if (!StandInServer.md5(appKey + query("time") + SECRET).equals(query("sign"))) {
                refuse(codes + 1, "invalid sign");
            }
        }

        private String query(String name) {
            List<String> values = getHandshakeRequest().getParameters().get(name);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame frame) {
            if (refused) {
                return;
            }
            try {
                if (frame.getOpCode() == NanoWSD.WebSocketFrame.OpCode.Binary) {
                    onAudio(frame.getBinaryPayload());
                } else {
                    JSONObject message;
                    try {
                        message = new JSONObject(frame.getTextPayload());
                    } catch (JSONException e) {
                        refuse(codes + 1, "not json");
                        return;
                    }
                    onJson(message);
                }
            } catch (IOException | JSONException | OpusException e) {
                // 20204 / 20303: 服务内部错误
                refuse(codes == 20200 ? 20204 : 20303, String.valueOf(e));
            }
        }

        abstract void onAudio(byte[] data) throws IOException, OpusException;

        abstract void onJson(JSONObject message) throws IOException, JSONException;

        final void refuse(int code, String msg) {
            refused = true;
            try {
                send(new JSONObject().put("code", code).put("msg", msg).toString());
                close(NanoWSD.WebSocketFrame.CloseCode.NormalClosure, "", false);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
        }
    }

    static final class Asr extends Session {
        private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        private int rate;
        private OpusDecoder opus;

        Asr(NanoHTTPD.IHTTPSession handshake) {
            super(handshake, 20200);
        }

        @Override
        void onAudio(byte[] data) throws OpusException {
            if (rate == 0) {
                refuse(20201, "audio before start");
            } else if (opus == null) {
                audio.write(data, 0, data.length);
            } else {
                byte[] pcm = new byte[rate * 120 / 1000 * 2];
                for (int i = 0; i + 2 <= data.length; ) {
                    int len = (data[i] & 0xFF) << 8 | (data[i + 1] & 0xFF);
                    int samples = opus.decode(data, i + 2, len, pcm, 0, pcm.length / 2, false);
                    audio.write(pcm, 0, samples * 2);
                    i += 2 + len;
                }
            }
        }

        @Override
        void onJson(JSONObject message) throws IOException, JSONException {
            String type = message.optString("type");
            if ("start".equals(type)) {
                JSONObject data = message.optJSONObject("data");
                boolean compressed = data != null && "opus".equals(data.optString("acoustic_setting"));
                if (data == null || rateOf(data.optString("sample")) == 0 || (!compressed && !"pcm".equals(data.optString("format")))) {
                    refuse(20201, "bad start data");
                } else if (!"en".equals(data.optString("lang"))) {
                    refuse(20201, "lang not supported: " + data.optString("lang"));
                } else {
                    rate = rateOf(data.optString("sample"));
                    opus = compressed ? newDecoder(rate) : null;
                    audio.reset();
                }
            } else if ("end".equals(type) && rate != 0) {
                String text = recognize(audio.toByteArray(), rate);
                rate = 0;
                send(new JSONObject().put("code", 0).put("text", text).put("end", true)
                        .put("server_vad", false).put("type", "fixed").toString());
            } else {
                refuse(20201, "unexpected " + message);
            }
        }

        private static OpusDecoder newDecoder(int rate) throws IOException {
            try {
                return new OpusDecoder(rate, 1);
            } catch (OpusException e) {
                throw new IOException(e);
            }
        }
    }

    static final class Tts extends Session {
        Tts(NanoHTTPD.IHTTPSession handshake) {
            super(handshake, 20300);
        }

        @Override
        void onAudio(byte[] data) {
            refuse(20301, "audio is not expected");
        }

        @Override
        void onJson(JSONObject p) throws IOException, JSONException {
            int rate = rateOf(p.optString("sample"));
            if (p.optString("text").isEmpty() || rate == 0 || !"pcm".equals(p.optString("format"))) {
                refuse(20301, "bad parameters");
                return;
            }
            byte[] pcm = speak(p.optString("text"), p.optString("vcn"), p.optInt("speed"), p.optInt("pitch"), p.optInt("volume"), rate);
            if (pcm == null) {
                // 20302: 发音人不可用
                refuse(20302, "vcn not available: " + p.optString("vcn"));
                return;
            }
            for (int i = 0; i < pcm.length; i += 3200) {
                send(Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 3200)));
            }
            send(new JSONObject().put("code", 0).put("end", true).toString());
        }
    }
}
