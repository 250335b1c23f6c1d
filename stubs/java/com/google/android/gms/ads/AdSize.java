package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdSize (the ads service can't be had here): the standard
 * 320x50 banner size.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
