package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdRequest (the ads service can't be had here): an empty
 * request, built with its Builder.
 */
public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
