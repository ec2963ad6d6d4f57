/*
 * Wraps one private SharedPreferences file; getInstance builds a new wrapper on each call, and
 * putString commits synchronously, so a read right afterwards sees the value.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's SharedPreferences; an unset key reads as "".
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("preference_store", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }
}
