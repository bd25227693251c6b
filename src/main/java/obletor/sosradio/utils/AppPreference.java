/*
 * Wraps the app's private "SOSRadio" SharedPreferences around one boolean, the playing flag.
 * getInstance builds a fresh wrapper on every call, so all instances read and write the same
 * stored value and none keeps state of its own.
 */
package obletor.sosradio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the radio's playing flag in SharedPreferences, so every screen, and the next launch,
 * reads what another screen set.
 */
public class AppPreference {

	private static final String PREFS_NAME = "SOSRadio";
	private static final String KEY_STATUS = "status";

	private SharedPreferences preferences;

	public AppPreference(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static AppPreference getInstance(Context context) {
		return new AppPreference(context);
	}

	/**
	 * True while the radio stream is marked as playing.
	 */
	public boolean getStatus() {
		return preferences.getBoolean(KEY_STATUS, false);
	}

	public void setStatus(boolean status) {
		// commit writes synchronously, so a getStatus that follows at once, even through another
		// instance, sees the new value.
		preferences.edit().putBoolean(KEY_STATUS, status).commit();
	}
}
