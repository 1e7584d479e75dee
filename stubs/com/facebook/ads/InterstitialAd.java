// Stand-in for the ad network's SDK (not rebuilt here): the members this app calls, and no ads.
// loadAd() reports a loaded ad at once; show() shows nothing; destroy() drops the ad and its listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * The placement ID is ignored here, while the SDK uses it to request ads.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
