package com.torbetec.flashlight;

import c.p.f;

import d.c.b.a.i.i;
import d.c.d.s.g;
import d.c.d.s.p.k;

import java.util.HashMap;

import app.prefs.MainThreadGuard;

public class App extends f {
    @Override
    public void onCreate() {
        super.onCreate();
        MainThreadGuard.install(this);
        // Defaults below apply until fetched values are activated; all are strings, including the
        // "false" flag.
        g config = g.b();
        HashMap<String, Object> map = new HashMap<>();
        map.put("isUpdate", "false");
        map.put("update_url", "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        map.put("version", "1.0.9");
        map.put("update_notes1", "Update version is  better than!");
        map.put("update_notes2", "Update version is  better than!");
        map.put("update_notes3", "Update version is  better than!");
        config.d(map);
        // After a successful first fetch, fetch again using the stored minimum fetch interval
        config.a(5L).b((i<Void> fetchTask) -> {
            if (fetchTask.h()) {
                k fetchHandler = config.f_3;
                long minimumFetchInterval = fetchHandler.h.a.getLong("minimum_fetch_interval_in_seconds", k.j);
                fetchHandler.f.b().e(fetchHandler.c, cacheTask -> k.b(fetchHandler, minimumFetchInterval, cacheTask)).i(d.c.d.s.d_2.a_4).j(config.b, new d.c.d.s.b_2(config));
            }
        });
    }

}
