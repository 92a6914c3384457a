/*
 * Stand-in, written from f alone: the default logger of a request handler. It is off, so f
 * reports nothing through it; a line given to it anyway goes to standard error.
 */
package com.facebook.ads.internal.i.a;

public class g implements r {

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(String message) {
        System.err.println(message);
    }
}
