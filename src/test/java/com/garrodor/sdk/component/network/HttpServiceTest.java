/*
 * Runs HttpService against a JDK HttpServer bound to a free loopback port, created in setUp and
 * stopped in tearDown, so every test gets its own server. The /api handler decodes the form body
 * into a map for the test, notes the X-Game header and replies with whatever answer holds;
 * /file.bin serves FILE and /cut sends a short body. Client callbacks push entities, errors,
 * progress strings and save paths into results, and the tests poll that queue and received with
 * ten-second timeouts, so each check waits for the asynchronous call it follows.
 */
package com.garrodor.sdk.component.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.download.IDownloadCallback;
import com.garrodor.sdk.component.network.params.AppParams;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpServiceTest {
    private HttpServer server;
    private String host;
    // what the server answers to /api, and the form it got
    private volatile String answer;
    /**
     * Written on the server thread before the form is queued, so the test can read it once it has
     * taken that form from received.
     */
    private volatile String gameHeader;
    /**
     * Capacity 4: add throws IllegalStateException when full, and errorCodeAndBadBodiesAndNoServer
     * queues three forms it never takes, which still fit.
     */
    private final BlockingQueue<Map<String, String>> received = new ArrayBlockingQueue<>(4);
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(16);
    // what the server answers to /file.bin
    private static final byte[] FILE = new byte[5000];

    static {
        // A fixed seed gives the same 5000 bytes on every run; the download test expects progress
        // at 2048, 4096 and 5000 for this size.
        new java.util.Random(7).nextBytes(FILE);
    }

    @Before
    public void setUp() throws Exception {
        AppContext.setup(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port and backlog 0 takes the default; host is built
        // from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            // An empty body splits into one empty string, so a request without params gives the
            // map one entry with an empty key and value; the limit of 2 keeps any later = inside
            // the value.
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            gameHeader = exchange.getRequestHeaders().getFirst("X-Game");
            received.add(form);
            // answer has to be set before each request, since the handler reads it per request.
            reply(exchange, answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/file.bin", exchange -> reply(exchange, FILE));
        // the connection drops after 10 of the 100 bytes announced
        server.createContext("/cut", exchange -> {
            // Announcing 100 bytes fixes Content-Length, so when the stream closes after 10 the
            // client is still owed 90 and sees a truncated body.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * For HttpServer a length of 0 means chunked encoding, so an empty answer goes out as a
     * chunked reply with no data.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] bytes) throws java.io.IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Signs as the SDK's global callbacks do. */
    private final IRequestCallback signer = new IRequestCallback() {
        @Override
        public void onWillStart(Request request) {
            // Adds a sign over the request params with key k3y just before sending; both outcomes
            // below also queue the marker "global", which result() skips.
            request.params.put("sign", HttpSigner.sign(request.params, "k3y"));
        }

        @Override
        public void onResponse(Request request, String response) {
            results.add("global");
        }

        @Override
        public void onError(Request request, Throwable e) {
            results.add("global");
        }
    };

    /**
     * The per-request callback: errors and parsed entities both go to results.
     */
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onError(Request request, Throwable e) {
            results.add(e);
        }

        @Override
        public void onResponse(Request request, HttpEntity entity) {
            results.add(entity);
        }
    };

    /**
     * Every service shares the X-Game header supplier and AppParams as global params; global may
     * be null, and then nothing adds a sign or a "global" marker.
     */
    private HttpService service(IRequestCallback global) {
        return new HttpService.Builder().host(host).globalCallback(global).addGlobalHeaders(() -> Map.of("X-Game", "10001"))
                .addGlobalParams(new AppParams(RuntimeEnvironment.getApplication())).build();
    }

    /**
     * With signer both the marker and the per-request item reach results; if the marker comes
     * first it is skipped and the next item, waited for up to another ten seconds, is returned.
     */
    private Object result() throws InterruptedException {
        Object result = results.poll(10, TimeUnit.SECONDS);
        return "global".equals(result) ? results.poll(10, TimeUnit.SECONDS) : result;
    }

    @Test
    public void postCarriesGlobalParamsAndSignAndParsesEnvelope() throws Exception {
        answer = "{\"code\":0,\"message\":\"ok\",\"data\":{\"email\":\"a@b.co\"}}";
        // The path is given as "api" here and "/api" in the next test; both reach the /api
        // context.
        service(signer).requestWithPath("api").addParam("user_id", "7").addParam("empty", "").build().execute(callback);

        Map<String, String> form = received.poll(10, TimeUnit.SECONDS);
        assertEquals("7", form.get("user_id"));
        assertEquals("com.zenvorio.gametysdk", form.get("pkg_id"));
        assertEquals("GP", form.get("channel"));
        assertTrue(!form.containsKey("empty"));
        assertEquals("10001", gameHeader);
        // the receiver checks the sign over what it got
        Map<String, String> unsigned = new HashMap<>(form);
        assertEquals(HttpSigner.sign(unsigned, "k3y"), form.get("sign"));
        // Changing one value must give another sign, so the sign depends on the values and not
        // only on the keys.
        unsigned.put("user_id", "8");
        assertTrue(!HttpSigner.sign(unsigned, "k3y").equals(form.get("sign")));

        HttpEntity entity = (HttpEntity) result();
        assertTrue(entity.isOk());
        assertEquals("a@b.co", entity.getJSONObjectData().getString("email"));
    }

    @Test
    public void errorCodeAndBadBodiesAndNoServer() throws Exception {
        // Without a global callback result() gets each item straight, with no marker to skip.
        HttpService service = service(null);
        answer = "{\"code\":1003,\"message\":\"wrong password\"}";
        service.requestWithPath("/api").build().execute(callback);
        HttpEntity entity = (HttpEntity) result();
        assertTrue(!entity.isOk());
        assertEquals("wrong password(1003)", entity.getDetailMessage());
        assertNull(entity.getJSONObjectData());

        // Not JSON, so the failure arrives through onError as a Throwable rather than as an
        // entity.
        answer = "<html>";
        service.requestWithPath("api").build().execute(callback);
        assertEquals("The server response could not be read", ((Throwable) result()).getMessage());

        // Goes out as a chunked reply with no data, see reply().
        answer = "";
        service.requestWithPath("api").build().execute(callback);
        assertEquals("The server sent an empty response", ((Throwable) result()).getMessage());

        // A full URL bypasses the host given to the builder.
        service.requestWithUrl(host + "/cut").build().execute(callback);
        assertTrue(((Throwable) result()).getMessage().startsWith("Network error"));

        // With the server stopped the connection is refused, and that failure must still arrive
        // through onError within ten seconds.
        server.stop(0);
        service.requestWithPath("api").build().execute(callback);
        assertTrue(((Throwable) result()).getMessage().startsWith("Network error"));
    }

    @Test
    public void downloadWritesFileWithProgress() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/file.bin");
        IDownloadCallback callback = new IDownloadCallback() {
            @Override
            public void onDownloading(Download download, long current, long total) {
                results.add(current + "/" + total);
            }

            @Override
            public void onDownloadSuccess(Download download, String savePath) {
                results.add(savePath);
            }

            @Override
            public void onDownloadFailure(Download download, Throwable e) {
                results.add(e);
            }
        };
        service(null).downloadWithUrl(host + "/file.bin").savePath(target.getPath()).build().execute(callback);
        // Progress comes in order as cumulative bytes over the total 5000, and only then the save
        // path.
        assertEquals("2048/5000", results.poll(10, TimeUnit.SECONDS));
        assertEquals("4096/5000", results.poll(10, TimeUnit.SECONDS));
        assertEquals("5000/5000", results.poll(10, TimeUnit.SECONDS));
        assertEquals(target.getPath(), results.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));

        // a missing file fails, and no error page is saved in its place
        File missing = new File(target.getParentFile(), "missing.bin");
        // No context matches /missing.bin, so HttpServer answers 404 by itself.
        service(null).downloadWithUrl(host + "/missing.bin").savePath(missing.getPath()).build().execute(callback);
        assertEquals("HTTP 404", ((Throwable) results.poll(10, TimeUnit.SECONDS)).getMessage());
        assertTrue(!missing.exists());
    }
}
