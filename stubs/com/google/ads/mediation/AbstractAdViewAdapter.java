/*
 * Stand-in for the Google Mobile Ads SDK's mediation adapter (see
 * com/google/android/gms/ads/MobileAds.java): zzb gives its interstitial, zza the listener it
 * reports to, both set by the mediation host.
 */
package com.google.ads.mediation;

import com.google.android.gms.ads.InterstitialAd;

public abstract class AbstractAdViewAdapter {
    public InterstitialAd interstitialAd;
    public Object listener;

    public static InterstitialAd zzb(AbstractAdViewAdapter adapter) {
        return adapter.interstitialAd;
    }

    public static Object zza(AbstractAdViewAdapter adapter) {
        return adapter.listener;
    }
}
