/*
 * Stand-in, written from f alone: the error of a request, carrying what is known of its response
 * (a(), null when there is none).
 */
package com.facebook.ads.internal.i.a;

public class m extends Exception {

    private final n response;

    public m(Throwable cause, n response) {
        super(cause);
        this.response = response;
    }

    public n a() {
        return response;
    }
}
