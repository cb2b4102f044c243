/*
 * Wraps the private SharedPreferences file "app_data" with typed getters and setters for the app's
 * settings. A single instance is kept in a static field; the first getInstance call creates it
 * from the Context it is given, and later calls ignore their Context. One Editor, made in the
 * constructor, serves every setter, and each setter commits right after its put, so the value is
 * written before the call returns. Getters fall back to a default when the key was never written.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	/**
	 * Set by the first getInstance call and returned by each later one.
	 */
	public static AppPreferences instance;

	public SharedPreferences prefs;

	/**
	 * Shared by all setters; because each one commits at once, no put waits for a later call to be
	 * written.
	 */
	public SharedPreferences.Editor editor;

	public AppPreferences(Context context) {
		prefs = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	// get the instance with lazy initialization
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	public int getSensitivity() {
		// Falls back to 30 until a sensitivity is saved.
		return prefs.getInt("Sensitivity", 30);
	}

	public int getAutoOffPeriod() {
		// Falls back to 0 until a period is saved.
		return prefs.getInt("AutoOffPeriod", 0);
	}

	public int getPowerAction() {
		return prefs.getInt("PowerAction", 0);
	}

	public void setAutoOffPeriod(final int autoOffPeriod) {
		editor.putInt("AutoOffPeriod", autoOffPeriod);
		// commit writes synchronously on the calling thread, unlike apply.
		editor.commit();
	}

	public void setStrobeOn(final boolean isStrobeOn) {
		editor.putBoolean("StrobeOn", isStrobeOn);
		editor.commit();
	}

	public void setLanguageChange(final boolean languageChange) {
		editor.putBoolean("LanguageChange", languageChange);
		editor.commit();

	}

	public int getShakeCount() {
		// Falls back to 3 until a count is saved.
		return prefs.getInt("ShakeCount", 3);
	}
	
	public boolean isPurchased() {
		return prefs.getBoolean("Purchased", false);
	}

	public boolean isSoundKey() {
		return prefs.getBoolean("SoundKey", false);

	}

	public boolean isVibrateKey() {
		return prefs.getBoolean("VibrateKey", false);

	}

	public boolean isShakeKey() {
		return prefs.getBoolean("ShakeKey", false);

	}

	public void setRating(final int rating) {
		editor.putInt("Rating", rating);
		editor.commit();
	}

	public boolean getProximity() {
		return prefs.getBoolean("Proximity", false);
	}

	public void setProximity(final boolean proximity) {
		editor.putBoolean("Proximity", proximity);
		editor.commit();
	}

	public boolean getStartUp() {
		// Stored under "startupkey", which setStartUp also uses; renaming the key means changing
		// both places.
		return prefs.getBoolean("startupkey", false);
	}

	public void setStartUp(final boolean startUp) {
		editor.putBoolean("startupkey", startUp);
		editor.commit();
	}

	public void setVibrateKey(final boolean vibrateKey) {
		editor.putBoolean("VibrateKey", vibrateKey);
		editor.commit();
	}

	public void setSoundKey(final boolean soundKey) {
		editor.putBoolean("SoundKey", soundKey);
		editor.commit();
	}

	public void setShakeKey(final boolean shakeKey) {
		editor.putBoolean("ShakeKey", shakeKey);
		editor.commit();
	}

	public void setSensitivity(final int sensitivity) {
		editor.putInt("Sensitivity", sensitivity);
		editor.commit();
	}

	public void setShakeCount(final int shakeCount) {
		editor.putInt("ShakeCount", shakeCount);
		editor.commit();
	}

	public void setPowerAction(final int powerAction) {
		editor.putInt("PowerAction", powerAction);
		editor.commit();
	}

	public boolean getLanguageChange() {
		return prefs.getBoolean("LanguageChange", false);
	}

	// The chosen language's code, or null while none was chosen (the device's language applies).
	public String getLanguage() {
		return prefs.getString("Language", null);
	}

	public void setLanguage(final String language) {
		editor.putString("Language", language);
		editor.commit();
	}

}
