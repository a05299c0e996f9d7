package app.util;

import android.util.Log;

public class DebugLog {
	/**
	 * Checked on every call, so clearing it at runtime silences later debug output.
	 */
	public static boolean enabled = true;

	/**
	 * Logs the message at error level while logging is enabled.
	 */
	public static void debug(final String tag, final String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
