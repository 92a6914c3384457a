/*
 * Stand-in, written from f alone: the request handler interface whose seven calls f implements
 * (open a connection, set it up, write a body, read a reply, decide whether an error carries a
 * response).
 */
package com.facebook.ads.internal.i.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public interface q {

    OutputStream a(HttpURLConnection connection) throws IOException;

    HttpURLConnection a(String url) throws IOException;

    void a(OutputStream stream, byte[] body) throws IOException;

    void a(HttpURLConnection connection, j requestConfig, String contentType) throws ProtocolException;

    boolean a(m error);

    byte[] a(InputStream stream) throws IOException;

    InputStream b(HttpURLConnection connection) throws IOException;
}
