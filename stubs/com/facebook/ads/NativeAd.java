package com.facebook.ads;

import android.content.Context;

import ads.AdRequest;

/**
 * Stand-in for the Audience Network SDK's native ad (no ad server can be reached here). A load
 * reports no fill unless a test filled the placement in AdRequest.fills with its texts:
 * advertiser, body and call to action.
 */
public class NativeAd implements Ad {
    public final String placementId;
    public NativeAdListener listener;
    public String[] texts;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called before loadAd returns, where the SDK calls it later, after loading in
     * the background.
     */
    public void loadAd() {
        texts = (String[]) AdRequest.fills.get(placementId);
        if (texts != null) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public String getAdvertiserName() {
        return texts[0];
    }

    public String getAdBodyText() {
        return texts[1];
    }

    public String getAdCallToAction() {
        return texts[2];
    }
}
