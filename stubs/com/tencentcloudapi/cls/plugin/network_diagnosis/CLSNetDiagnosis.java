package com.tencentcloudapi.cls.plugin.network_diagnosis;

import com.tencentcloudapi.cls.android.CLSConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for CLS's network diagnosis (see com.tencentcloudapi.cls.android.CLSAdapter). Each probe
 * runs on its own thread: ping uses InetAddress reachability, tcpPing times TCP connects, httpPing
 * times a GET; traceroute needs raw sockets, which an app has not, so it reports the one hop it
 * can see (the host, reached or not). Each attempt is written to the Output; the Callback gets a
 * JSON summary with the method, host, counts, average time in ms, the custom fields and the
 * caller's extras; the summaries are kept in {@link #reports}, as the log they would go to.
 */
public final class CLSNetDiagnosis {
    private static final CLSNetDiagnosis INSTANCE = new CLSNetDiagnosis();

    public CLSConfig config;
    /** Every summary reported, oldest first. */
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    public interface Output {
        void write(String line);
    }

    public interface Callback {
        void onComplete(String result);
    }

    private interface Probe {
        long attempt() throws Exception;
    }

    public static CLSNetDiagnosis getInstance() {
        return INSTANCE;
    }

    public void ping(String host, int count, int timeout, Output output, Callback callback, Map<String, String> extras) {
        run("ping", host, count, output, callback, extras, () -> {
            long start = System.nanoTime();
            if (!InetAddress.getByName(host).isReachable(timeout)) {
                throw new Exception("unreachable");
            }
            return System.nanoTime() - start;
        });
    }

    public void tcpPing(String host, int port, int count, int timeout, Output output, Callback callback, Map<String, String> extras) {
        run("tcpping", host + ":" + port, count, output, callback, extras, () -> {
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), timeout);
            }
            return System.nanoTime() - start;
        });
    }

    public void traceroute(String host, int maxHops, int count, Output output, Callback callback, Map<String, String> extras) {
        run("traceroute", host, count, output, callback, extras, () -> {
            long start = System.nanoTime();
            if (!InetAddress.getByName(host).isReachable(3000)) {
                throw new Exception("* * *");
            }
            return System.nanoTime() - start;
        });
    }

    public void httpPing(String url, Output output, Callback callback, Map<String, String> extras) {
        run("httpping", url, 1, output, callback, extras, () -> {
            long start = System.nanoTime();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new Exception("HTTP " + code);
                }
            } finally {
                connection.disconnect();
            }
            return System.nanoTime() - start;
        });
    }

    private void run(String method, String target, int count, Output output, Callback callback, Map<String, String> extras, Probe probe) {
        new Thread(() -> {
            int ok = 0;
            long total = 0;
            for (int i = 0; i < Math.max(count, 1); i++) {
                try {
                    long nanos = probe.attempt();
                    ok++;
                    total += nanos;
                    write(output, method + " " + target + " #" + (i + 1) + " " + nanos / 1000000.0 + " ms");
                } catch (Exception e) {
                    write(output, method + " " + target + " #" + (i + 1) + " failed: " + e.getMessage());
                }
            }
            try {
                JSONObject result = new JSONObject()
                        .put("method", method)
                        .put("host", target)
                        .put("count", Math.max(count, 1))
                        .put("success", ok)
                        .put("avg_ms", ok == 0 ? -1 : total / ok / 1000000.0);
                if (config != null) {
                    result.put("custom", new JSONObject(config.custom));
                }
                if (extras != null) {
                    result.put("extras", new JSONObject(extras));
                }
                reports.add(result.toString());
                if (callback != null) {
                    callback.onComplete(result.toString());
                }
            } catch (JSONException e) {
                write(output, "bad result: " + e);
            }
        }).start();
    }

    private static void write(Output output, String line) {
        if (output != null) {
            output.write(line);
        }
    }
}
