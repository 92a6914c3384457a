/*
 * Drives the handler against a local HTTP server on a free loopback port. The server records the
 * method, content type and body it receives and answers with a fixed reply, and the test checks
 * both what was sent and what came back. A second test checks which error values are reported as
 * carrying a response.
 */
package com.facebook.ads.internal.i.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RequestHandlerTest {

    /**
     * An empty anonymous instance, so the tests exercise f's own methods with nothing overridden.
     */
    private final f handler = new f() {
    };

    @Test
    public void postsABodyAndReadsTheWholeReply() throws Exception {
        // Large enough that a reply read only in part would fail the final array equality.
        byte[] reply = new byte[40000];
        Arrays.fill(reply, (byte) 'x');
        String[] seen = new String[3];
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestMethod();
            seen[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            seen[2] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The length is declared up front, so the client receives a fixed-length reply of
            // exactly these bytes.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            HttpURLConnection connection = handler.a("http://127.0.0.1:" + server.getAddress().getPort() + "/ads");
            handler.a(connection, new j("POST", true, true), "application/json");
            assertEquals("POST", connection.getRequestMethod());
            assertTrue(connection.getDoInput() && connection.getDoOutput());
            try (OutputStream out = handler.a(connection)) {
                handler.a(out, "{\"a\":1}".getBytes(StandardCharsets.UTF_8));
            }
            byte[] body;
            try (InputStream in = handler.b(connection)) {
                body = handler.a(in);
            }

            assertArrayEquals(reply, body);
            // The server thread fills this array before it sends any reply headers, so all three
            // values are set by the time the client has read the body.
            assertArrayEquals(new String[]{"POST", "application/json", "{\"a\":1}"}, seen);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void anErrorCarriesAResponseOnlyWithAStatus() {
        IOException cause = new IOException("refused");
        // Expected true only with status 500; a zero status or no second argument gives false.
        assertTrue(handler.a(new m(cause, new n(500))));
        assertFalse(handler.a(new m(cause, new n(0))));
        assertFalse(handler.a(new m(cause, null)));
    }
}
