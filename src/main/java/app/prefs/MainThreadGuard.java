/*
 * Static helpers. applyLanguage() rewrites the default Locale and the context's resource
 * configuration from the language code in AppPreferences. isServiceRunning() scans the running
 * services for a class name. ensureMainThread() rejects callers that are not on the main looper.
 */
package app.prefs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;

import java.util.Locale;

/**
 * Start-up and thread checks: applyLanguage() brings a starting component up in the stored
 * language.
 */
public class MainThreadGuard {

	public static void applyLanguage(Context context) {
		String language = AppPreferences.getInstance(context).getLanguage();
		// With no stored language, the device locale is left as it is.
		if (language == null) return;
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. A match is by the fully qualified
		// class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(service.service.getClassName())) return true;
		}
		return false;
	}

	public static void ensureMainThread(String message) {
		// A thread with no looper, or with a different one, throws with the caller's message.
		if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException(message);
	}
}
