package com.utils;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener bound to an AdManager whose load callback performs no action.
 */
class AdLoadListener extends AdListener {

    final AdManager owner;
    AdLoadListener(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded() {
    }
}
