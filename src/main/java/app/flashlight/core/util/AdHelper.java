/*
 * Static helpers that pass calls straight through to the Mobile Ads SDK's initialize, to the
 * application context, and to android.util.Log under one shared tag. It also has a generic null
 * check.
 */
package app.flashlight.core.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The app's helper for the ads SDK and its own logging and context lookups.
 */
public class AdHelper {
    /**
     * Tag used by all three logging helpers.
     */
    public static final String TAG = "Flashlight";

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MobileAds.initialize(context, listener);
    }

    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logWarning(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    /**
     * Returns value unchanged when it is non-null. Otherwise it throws NullPointerException with
     * String.valueOf(message) as its text, so a null message gives the text "null".
     */
    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
