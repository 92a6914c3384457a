/*
 * Stand-in, written from f alone: what is known of a response. a() is its HTTP status, 0 when no
 * response came.
 */
package com.facebook.ads.internal.i.a;

public class n {

    private final int status;

    public n(int status) {
        this.status = status;
    }

    public int a() {
        return status;
    }
}
