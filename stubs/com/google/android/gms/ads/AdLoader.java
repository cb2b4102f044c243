/*
 * Stand-in for the Google Mobile Ads SDK's native ad loader (see MobileAds.java): the request ends
 * in a failure posted to the ad listener, so the loaded-ad listener is never called here.
 */
package com.google.android.gms.ads;

import android.content.Context;

import d.c.b.a.a.u.k;

public class AdLoader {
    public final k.a nativeAdListener;
    final MobileAds.Loading state = new MobileAds.Loading();

    AdLoader(Builder builder) {
        nativeAdListener = builder.nativeAdListener;
        state.listener = builder.adListener;
    }

    /**
     * The request is ignored, unlike the SDK, which sends it.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAds.request(state);
    }

    public static class Builder {
        k.a nativeAdListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(k.a listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
