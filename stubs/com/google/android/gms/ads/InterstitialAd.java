/*
 * Stand-in for the Google Mobile Ads SDK's interstitial (see MobileAds.java): loads until the
 * posted failure and is never loaded, so show() is never reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

import d.c.b.a.f.a.op2;

public class InterstitialAd {
    /** The ad's internal manager, which the mediation adapter reads metadata from. */
    public final op2 a_4 = new op2();
    public String adUnitId;
    final MobileAds.Loading state = new MobileAds.Loading();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.request(state);
    }

    public boolean isLoading() {
        return state.loading;
    }

    /**
     * Fixed false, unlike the SDK once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
