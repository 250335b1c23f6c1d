package com.utils;

import com.google.android.gms.ads.AdListener;

/**
 * Asks the owning AdManager to load another interstitial whenever the current ad is closed.
 */
class AdCloseListener extends AdListener {

    final AdManager owner;
    AdCloseListener(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        owner.loadInterstitial();
    }
}
