package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdListener (the ads service can't be had here). It has only
 * the callbacks the app overrides; since the stand-in serves no ad, none of them is ever called.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
