package com.facebook.ads;

import android.content.Context;

import ads.AdRequest;

/**
 * Stand-in for the Audience Network SDK's interstitial (no ad server can be reached here). A load
 * reports no fill unless a test filled the placement in AdRequest.fills; show() displays nothing
 * and so is dismissed at once.
 */
public class InterstitialAd implements Ad {
    public final String placementId;
    public InterstitialAdListener listener;
    public boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called before loadAd returns, where the SDK calls it later, after loading in
     * the background.
     */
    public void loadAd() {
        loaded = AdRequest.fills.containsKey(placementId);
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    // The ad can no longer be shown nor call its listener.
    public void destroy() {
        loaded = false;
        listener = null;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
