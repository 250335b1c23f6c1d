package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdSize (the ads service can't be had here): only the banner
 * size the app asks for, which an ad that never comes never reads.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
