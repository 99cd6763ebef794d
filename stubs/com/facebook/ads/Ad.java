package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (its served build can't run on a JVM): an ad unit.
 */
public interface Ad {
    /**
     * The SDK's Ad also declares loadAd and destroy.
     */
    String getPlacementId();
}
