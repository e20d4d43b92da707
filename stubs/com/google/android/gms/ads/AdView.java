// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an empty banner whose
// loads report themselves loaded on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request and always reports loaded, never failing, whereas the SDK fetches an ad
     * and may call onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Throws when no listener was set; the SDK allows none.
                adListener.onAdLoaded();
            }
        });
    }

    // The banner shows nothing, so there is nothing to pause, resume or free.
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
