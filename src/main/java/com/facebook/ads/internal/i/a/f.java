/*
 * Opens an HTTP connection wrapped by Firebase Performance instrumentation, then sets its method,
 * input/output flags and headers from a j value. It writes a byte body to the connection's output
 * stream and reads the whole response body into a byte array. On error it logs through the r
 * logger and returns true or false depending on the response held by the m value.
 */
package com.facebook.ads.internal.i.a;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public abstract class f implements q {

    private final r logger;

    /**
     * The no-argument constructor passes a new g as the logger.
     */
    public f() {
        this(new g());
    }

    public f(r logger) {
        this.logger = logger;
    }

    @Override
    public OutputStream a(HttpURLConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public HttpURLConnection a(String url) throws IOException {
        // Firebase Performance wraps the opened connection so it can record the request. The cast
        // only holds for http or https URLs.
        return (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
    }

    @Override
    public void a(OutputStream stream, byte[] body) throws IOException {
        stream.write(body);
    }

    @Override
    public void a(HttpURLConnection connection, j requestConfig, String contentType) throws ProtocolException {
        connection.setRequestMethod(requestConfig.c());
        connection.setDoOutput(requestConfig.b());
        connection.setDoInput(requestConfig.a());

        // A null content type leaves the header unset, while Accept-Charset is set to UTF-8 on
        // every call.
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }

        connection.setRequestProperty("Accept-Charset", "UTF-8");
    }

    @Override
    public boolean a(m error) {
        n responseInfo = error.a();

        // The message and stack trace are printed only when logger.a() returns true.
        if (logger.a()) {
            logger.a("BasicRequestHandler.onError got");
            error.printStackTrace();
        }

        // Returns true only when the response is present and its a() is above zero, so a null
        // response or an a() of 0 gives false.
        return responseInfo != null && responseInfo.a() > 0;
    }

    @Override
    public byte[] a(InputStream stream) throws IOException {
        final int bufferSize = 16384;
        final byte[] tmp = new byte[bufferSize];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int read;
        // Each read copies up to 16384 bytes until read returns -1. An empty stream yields an
        // empty array.
        while ((read = stream.read(tmp)) != -1) {
            out.write(tmp, 0, read);
        }
        out.flush();
        return out.toByteArray();
    }

    @Override
    public InputStream b(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }
}
