package com.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

/**
 * Ads for every screen: one banner per activity, laid at the bottom of its content and following
 * its lifecycle, and one full-screen ad shown when a screen resumes and it is loaded. After a
 * full-screen ad is closed the next one is loaded (AdCloseListener).
 */
public class AdManager {
    private static AdManager instance = null;

    // Google's sample ad unit ids; the app's own ids go here.
    static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    HashMap<Activity, AdView> banners = new HashMap<>();
    InterstitialAd interstitialAd;
    Context context;

    /**
     * Creates the shared instance on the first call and returns it after that.
     */
    public static AdManager getInstance() {

        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Adds a banner at the bottom of the activity and loads it. The application context is kept
     * for the full-screen ad, so this runs before initInterstitial. An activity that already has
     * its banner keeps it.
     */
    public void loadBanner(Activity activity) {
        context = activity.getApplicationContext();
        if (banners.containsKey(activity)) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_ID);
        adView.setAdListener(new AdLoadListener(this));
        activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
        banners.put(activity, adView);
    }

    public void removeBanner(Activity activity) {
        AdView adView = banners.remove(activity);
        if (adView != null) {
            adView.destroy();
        }
    }

    public void pauseBanners(Activity activity) {
        AdView adView = banners.get(activity);
        if (adView != null) {
            adView.pause();
        }
    }

    public void resumeBanners(Activity activity) {
        AdView adView = banners.get(activity);
        if (adView != null) {
            adView.resume();
        }
    }

    public void initInterstitial() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTERSTITIAL_ID);
        interstitialAd.setAdListener(new AdCloseListener(this));
        loadInterstitial();
    }

    final void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the full-screen ad only once it has loaded; before initInterstitial nothing happens.
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
