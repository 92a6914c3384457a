/*
 * Stand-in for the ads SDK's InterstitialAd (an ad service is not rebuilt here). Each load is
 * answered on the main thread, to the listener set by then, as a loaded blank ad; showing it
 * shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * Shows nothing and calls no listener, unlike the SDK's full-screen ad.
     */
    public void show() {
    }
}
