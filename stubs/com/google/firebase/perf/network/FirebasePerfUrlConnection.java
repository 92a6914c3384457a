/*
 * Stand-in for Firebase Performance's FirebasePerfUrlConnection (not served in the version the
 * app calls). Nothing is measured: the connection it is given is handed back unchanged.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

/**
 * A null connection comes back as null.
 */
public class FirebasePerfUrlConnection {

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
