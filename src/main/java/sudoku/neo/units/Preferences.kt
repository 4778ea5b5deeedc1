/*
 * Wraps the private shared preferences file with typed get overloads, which return the given
 * default for an absent key, and put overloads that each write one value.
 */
package sudoku.neo.units

import android.content.Context
import androidx.core.content.edit

class Preferences(context: Context) {

    private val preferences =
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /**
     * Reading a key stored as another type throws ClassCastException.
     */
    operator fun get(key: String, defaultValue: Boolean) = preferences.getBoolean(key, defaultValue)

    operator fun get(key: String, defaultValue: Float) = preferences.getFloat(key, defaultValue)

    operator fun get(key: String, defaultValue: Int) = preferences.getInt(key, defaultValue)

    operator fun get(key: String, defaultValue: Long) = preferences.getLong(key, defaultValue)

    /**
     * A stored null still returns defaultValue, so the result is never null.
     */
    operator fun get(key: String, defaultValue: String) = preferences.getString(key, defaultValue) ?: defaultValue

    /**
     * Without a default, an absent key gives null.
     */
    operator fun get(key: String) = preferences.getString(key, null)

    /**
     * The edit extension applies changes asynchronously by default, so each put returns before the
     * write reaches disk.
     */
    fun put(key: String, value: Boolean) {
        preferences.edit { putBoolean(key, value) }
    }

    fun put(key: String, value: Float) {
        preferences.edit { putFloat(key, value) }
    }

    fun put(key: String, value: Int) {
        preferences.edit { putInt(key, value) }
    }

    fun put(key: String, value: Long) {
        preferences.edit { putLong(key, value) }
    }

    fun put(key: String, value: String) {
        preferences.edit { putString(key, value) }
    }

    fun remove(key: String) {
        preferences.edit { remove(key) }
    }

}
