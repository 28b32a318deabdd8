/*
 * Reads and writes typed values in the app's default shared preferences, and each getter returns
 * the given default when the key is absent. Every put rejects a null key, and putString also
 * rejects a null value, with NullPointerException before any edit starts.
 */
package selfie.photo.editor.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * PreferenceStore wrapper
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class PreferenceStore {

    private SharedPreferences mSharedPrefs;

    public PreferenceStore(Context context) {
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String preferenceKey, int defaultValue) {
        return mSharedPrefs.getInt(preferenceKey, defaultValue);
    }

    public void putInt(String preferenceKey, int preferenceValue) {
        checkKey(preferenceKey);
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // following get on this store therefore already sees the new value.
        mSharedPrefs.edit().putInt(preferenceKey, preferenceValue).apply();
    }

    public long getLong(String preferenceKey, long defaultValue) {
        return mSharedPrefs.getLong(preferenceKey, defaultValue);
    }

    public String getString(String preferenceKey, String defaultValue) {
        return mSharedPrefs.getString(preferenceKey, defaultValue);
    }

    public void putLong(String preferenceKey, long preferenceValue) {
        checkKey(preferenceKey);
        mSharedPrefs.edit().putLong(preferenceKey, preferenceValue).apply();
    }

    public boolean getBoolean(String preferenceKey, boolean defaultValue) {
        return mSharedPrefs.getBoolean(preferenceKey, defaultValue);
    }

    // Only the put methods call this check. The getters hand their key to SharedPreferences
    // unchecked.
    private void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    public void putString(String preferenceKey, String preferenceValue) {
        checkKey(preferenceKey);
        // A null value is rejected instead of passed on. putString therefore never removes a key,
        // which a null value would do in SharedPreferences.
        checkValue(preferenceValue);
        mSharedPrefs.edit().putString(preferenceKey, preferenceValue).apply();
    }

    public void putBoolean(String preferenceKey, boolean preferenceValue) {
        checkKey(preferenceKey);
        mSharedPrefs.edit().putBoolean(preferenceKey, preferenceValue).apply();
    }

    private void checkValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
