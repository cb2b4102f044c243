/*
 * Stand-in for Firebase Remote Config, which no registry here serves (see README.md): a little
 * store of defaults, fetched values and active values. Its "server" holds no values unless a test
 * puts some; a fetch copies what the server holds, activate makes the fetched values active, and a
 * key that no active value holds falls back to its default.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static FirebaseRemoteConfig instance;
    public final Map<String, String> server = new HashMap<>();
    final Map<String, String> defaults = new HashMap<>();
    final Map<String, String> fetched = new HashMap<>();
    final Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
    }

    /**
     * Ignores the interval, which Firebase uses to reuse recent fetches, and completes at once.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetched.clear();
        fetched.putAll(server);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        fetch(0L);
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return getString(key).toLowerCase().matches("1|true|t|yes|y|on");
    }
}
