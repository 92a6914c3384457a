/*
 * Stand-in, written from f alone: the logger a request handler reports to. a() says whether it
 * logs, a(String) logs a line.
 */
package com.facebook.ads.internal.i.a;

public interface r {

    boolean a();

    void a(String message);
}
