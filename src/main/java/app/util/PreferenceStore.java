/*
 * Reads and writes boolean flags in the app's default shared preferences, fetching the preference
 * file from the stored context on every call.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
	protected Context context;

	public PreferenceStore(final Context context) {
		this.context = context;
	}

	public boolean getBoolean(final String key, final boolean defValue) {
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPrefs.getBoolean(key, defValue);
	}

	public void setBoolean(final String key, final boolean value) {
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so the value is on disk before setBoolean returns.
		editor.commit();
	}
}
