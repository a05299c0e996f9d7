/*
 * Wraps the app-private preferences file in string get and put calls, with one editor that every
 * put reuses and commits at once.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdStorage {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String prefsName = "MySharedPreferences";

    public AdStorage(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getString(String key, String val) {
        return prefs.getString(key, val);
    }

    public void putString(String key, String val) {
        editor.putString(key, val);
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        editor.commit();
    }
}
