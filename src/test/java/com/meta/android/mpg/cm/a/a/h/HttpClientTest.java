/*
 * Tests the HTTP client against a local HttpServer that echoes what it received or returns fixed
 * bodies for certain paths. The send helper calls the client from a worker thread, then checks
 * that no callback has run yet. It then idles the main looper, which shows that results are
 * delivered there. The cases cover the return_code/return_msg/data envelope, HTTP and envelope
 * error codes, an unparseable body, a closed port, and a call made on the main thread.
 */
package com.meta.android.mpg.cm.a.a.h;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import com.meta.android.mpg.cm.a.a.e;
import com.meta.android.mpg.cm.a.a.f;
import com.meta.android.mpg.cm.a.a.g;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which url() reads back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The response echoes the request body followed by the X-Key header, so "hello" sent
            // with key "k" comes back as "hellok", proving both were sent.
            String got = new String(exchange.getRequestBody().readAllBytes(), UTF_8)
                    + exchange.getRequestHeaders().getFirst("X-Key");
            String body = path.equals("/broken") ? "{broken"
                    : path.equals("/missing") ? "no such page"
                    : path.equals("/refused") ? "{\"return_code\":403,\"return_msg\":\"denied\"}"
                    : "{\"return_code\":200,\"return_msg\":\"ok\",\"data\":{\"got\":\"" + got + "\"}}";
            byte[] bytes = body.getBytes(UTF_8);
            // Only /missing gets HTTP 404; /refused is HTTP 200, so its 403 comes from return_code
            // in the envelope.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sends from a background thread, then runs the main looper; returns [code, message, data]. */
    private static Object[] send(String url, String method, String body) throws Exception {
        // Slots for code, message and data; the error callback leaves the data slot null.
        Object[] out = new Object[3];
        f request = new f(new e(url, method, Map.of("X-Key", "k"), body, 2000, 2000));
        Thread thread = new Thread(() -> a.a().a(request, new com.meta.android.mpg.cm.a.a.a<g>() {
            @Override
            public void a(g result) {
                out[0] = result.a();
                out[1] = result.b();
                out[2] = result.c();
            }

            @Override
            public void a(int code, String message) {
                out[0] = code;
                out[1] = message;
            }
        }));
        thread.start();
        thread.join();
        // A callback must not have run yet on the worker thread; it runs only when the main looper
        // is idled.
        assertNull(out[0]);
        shadowOf(getMainLooper()).idle();
        return out;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postReadsEnvelopeOnMainThread() throws Exception {
        Object[] out = send(url("/ok"), "POST", "hello");
        assertEquals(200, out[0]);
        assertEquals("ok", out[1]);
        assertEquals("hellok", ((JSONObject) out[2]).getString("got"));
    }

    @Test
    public void errorCodesGoToErrorCallback() throws Exception {
        // For a non-200 status the client reports the HTTP status and the raw body as the message.
        Object[] out = send(url("/missing"), "GET", null);
        assertEquals(404, out[0]);
        assertEquals("no such page", out[1]);

        out = send(url("/refused"), "GET", null);
        assertEquals(403, out[0]);
        assertEquals("denied", out[1]);
    }

    @Test
    public void badBodyAndNoServerGiveErrorCodes() throws Exception {
        Object[] out = send(url("/broken"), "GET", null);
        assertEquals(1001, out[0]);
        assertEquals("parse data exception", out[1]);

        int port;
        // Opens and closes a socket to get a port that should have no listener, so the connection
        // fails and the client reports 1000.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        out = send("http://127.0.0.1:" + port + "/", "GET", null);
        assertEquals(1000, out[0]);
        assertEquals("network abnormal", out[1]);
    }

    @Test
    public void requestOnMainThreadThrows() {
        f request = new f(new e(url("/ok"), "GET", null, null, 2000, 2000));
        // Called on the test's main thread, the client throws before any callback is used.
        assertThrows(UnsupportedOperationException.class, () -> a.a().a(request, null));
    }
}
