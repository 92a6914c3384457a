/*
 * A small working replacement of the app's server, for runs and tests on this machine. It takes
 * the form POSTs of the feedback and suggestion screens, checks that each field the form sends is
 * present, appends each accepted entry to a file (one line: address, tab, form body) and answers
 * JSON as the screens read it: errorCode 0 on success, 1 with a message when a field is missing.
 *
 * Run: java stubs/server/SunriseServer.java PORT [ENTRIES_FILE]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * main reads the port and entries file, then start binds the loopback address and routes /feedback
 * and /suggestion to handle, each with its own required-field list. handle decodes the URL-encoded
 * body into a map and finds the first blank required field in list order. If none is blank, it
 * appends the raw body under a class-wide lock. Every request gets HTTP 200 with a JSON body.
 */
public class SunriseServer {

    /**
     * The reply names only the first missing field in this order, so a body lacking both name and
     * email reports name.
     */
    private static final String[] FEEDBACK_FIELDS = {"name", "email", "mobile", "message", "deviceinfo", "type"};
    private static final String[] SUGGESTION_FIELDS = {"name", "email", "details", "deviceinfo", "type"};

    public static void main(String[] args) throws IOException {
        Path entries = Paths.get(args.length > 1 ? args[1] : "sunrise-server-entries.txt");
        HttpServer server = start(Integer.parseInt(args[0]), entries);
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort()
                + ", entries in " + entries.toAbsolutePath());
    }

    /**
     * Starts the server on 127.0.0.1 and the given port (0 takes a free one).
     */
    public static HttpServer start(int port, Path entries) throws IOException {
        // A backlog of 0 leaves the connection queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/feedback", exchange -> handle(exchange, FEEDBACK_FIELDS, entries));
        server.createContext("/suggestion", exchange -> handle(exchange, SUGGESTION_FIELDS, entries));
        // No executor is set, so exchanges run on the thread the server creates in start.
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, String[] fields, Path entries) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            // equals > 0 skips pairs with no '=' or an empty name, so "a=1&=x&b" yields only a; a
            // repeated name keeps its last value.
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }

        String missing = null;
        for (String field : fields) {
            // A field that is absent, or that decodes to only whitespace (for example name=+),
            // counts as missing.
            if (form.getOrDefault(field, "").trim().isEmpty()) {
                missing = field;
                break;
            }
        }

        String reply;
        if (missing == null) {
            // Locking on the class keeps each entry line whole even if appends from the two
            // contexts overlap.
            synchronized (SunriseServer.class) {
                // The stored line holds the undecoded body after the request path, for example
                // "/feedback", a tab, then "name=A&email=...".
                Files.write(entries, (exchange.getRequestURI().getPath() + "\t" + body + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            reply = "{\"errorCode\":0,\"message\":\"Thank you\"}";
        } else {
            reply = "{\"errorCode\":1,\"message\":\"The field " + missing + " is missing\"}";
        }

        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // The length is the UTF-8 byte count, not the character count; the status stays 200 even
        // when a field is missing.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
