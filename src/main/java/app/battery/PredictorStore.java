/*
 * Opens the private predictor_sp_store preferences, keeps an editor on them, and builds a
 * PredictionModel from four stored float averages. A missing key reads as -1, which the model
 * replaces with its default.
 */
package app.battery;

import android.content.Context;
import android.content.SharedPreferences;

public class PredictorStore {
    public SharedPreferences prefs = null;
    /**
     * Key order matches rates indices 0 to 3.
     */
    public static final String[] KEYS = {"key_ave_discharge", "key_ave_recharge_ac", "key_ave_recharge_wl", "key_ave_recharge_usb"};
    public PredictionModel predictor = null;
    public SharedPreferences.Editor editor = null;

    public PredictorStore(Context context) {
        prefs = context.getSharedPreferences("predictor_sp_store", Context.MODE_PRIVATE);
        editor = prefs.edit();
        predictor = new PredictionModel(
                prefs.getFloat(KEYS[0], -1),
                prefs.getFloat(KEYS[1], -1),
                prefs.getFloat(KEYS[2], -1),
                prefs.getFloat(KEYS[3], -1));
    }
}
