/*
 * Stand-in for the ad SDK's full-screen ad: the ad service is not rebuilt. loadAd reports on the
 * main thread that no ad was loaded, so isAdLoaded() stays false and show() shows nothing.
 * See README.md, "stubs/".
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this,
                            new AdError(AdError.NO_FILL_ERROR_CODE, "No ad for " + placementId));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
