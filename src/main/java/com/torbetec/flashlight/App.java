/*
 * Runs at application startup: it applies the saved language through MainThreadGuard, then gives
 * Firebase Remote Config local defaults for the update-prompt keys and starts a fetch whose
 * success leads to a fetch-and-activate.
 */
package com.torbetec.flashlight;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import app.prefs.MainThreadGuard;

public class App extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MainThreadGuard.applyLanguage(this);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        HashMap<String, Object> map = new HashMap<>();
        map.put("isUpdate", "false");
        map.put("update_url", "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        map.put("version", "1.0.9");
        map.put("update_notes1", "Update version is  better than!");
        map.put("update_notes2", "Update version is  better than!");
        map.put("update_notes3", "Update version is  better than!");
        // Remote Config returns these defaults for any key the server has not supplied, so every
        // update key has a value even before a fetch succeeds; isUpdate is stored as the string
        // "false".
        config.setDefaults(map);
        // After a successful first fetch, fetch again using the stored minimum fetch interval and
        // activate the fetched values
        config.fetch(5L).addOnCompleteListener((Task<Void> fetchTask) -> {
            if (fetchTask.isSuccessful()) {
                config.fetchAndActivate();
            }
        });
    }

}
