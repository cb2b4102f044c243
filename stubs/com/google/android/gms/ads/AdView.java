/*
 * Stand-in for the Google Mobile Ads SDK's banner view (see MobileAds.java): an empty view that
 * keeps the last request it was given; no banner ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdRequest request;
    final MobileAds.Loading state = new MobileAds.Loading();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lacks the SDK's required ad size and unit checks.
     */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
        MobileAds.request(state);
    }

    public void setAdListener(AdListener adListener) {
        state.listener = adListener;
    }

    public void destroy() {
        state.listener = null;
    }
}
