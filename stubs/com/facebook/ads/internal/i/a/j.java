/*
 * Stand-in, written from f alone: the settings of one request. a() whether it reads a reply, b()
 * whether it writes a body, c() its HTTP method.
 */
package com.facebook.ads.internal.i.a;

public class j {

    private final String method;
    private final boolean input;
    private final boolean output;

    public j(String method, boolean input, boolean output) {
        this.method = method;
        this.input = input;
        this.output = output;
    }

    public boolean a() {
        return input;
    }

    public boolean b() {
        return output;
    }

    public String c() {
        return method;
    }
}
