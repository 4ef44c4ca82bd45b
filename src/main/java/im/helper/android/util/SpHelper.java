/*
 * A thin wrapper over a SharedPreferences instance chosen by a factory: the default preferences of
 * the app returned by Utils.getApp(), or a private file by name. Each factory call returns a new
 * wrapper, and the values live in SharedPreferences, not in the wrapper. Getters return the given
 * default when the key is absent. Every put opens its own editor and calls apply(), which updates
 * memory at once and writes to disk asynchronously.
 */
package im.helper.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.Utils;

/** A preferences file: the app's default one (global) or one by name. Writes are applied at once. */
public class SpHelper {

    /**
     * Exposed so callers can use features not wrapped here, such as commit or getAll.
     */
    public final SharedPreferences sharedPreferences;

    private SpHelper(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public static SpHelper global() {
        return new SpHelper(PreferenceManager.getDefaultSharedPreferences(Utils.getApp()));
    }

    public static SpHelper named(String name) {
        return new SpHelper(Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
