/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README.md). Plain: no
 * ad server is reachable, so initialization completes with no adapters, requests start loading and
 * end in a failure posted to the listener; no ad ever arrives.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** The SDK's "no fill" error code, what every request ends with here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Context is ignored; the SDK reads its app ID from the manifest.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {});
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Starts a request: loading until the posted failure, which the listener (if any) hears. */
    static void request(final Loading ad) {
        ad.loading = true;
        post(new Runnable() {
            @Override
            public void run() {
                ad.loading = false;
                if (ad.listener != null) ad.listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    /** The loading state and listener of one ad. */
    static class Loading {
        boolean loading;
        AdListener listener;
    }
}
