// Stand-in for the Google Mobile Ads SDK, which no registry here serves: its loads report
// themselves loaded on the main thread, and show() only logs "interstitial shown".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loading = false;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Every load succeeds, and nothing checks that an ad unit ID was set, whereas the SDK requires
     * one before loading.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                // Throws when no listener was set.
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only logs, and loaded stays true afterwards; the SDK shows a full-screen ad and needs a new
     * load after each show.
     */
    public void show() {
        Log.i("InterstitialAd", "interstitial shown: " + adUnitId);
    }
}
