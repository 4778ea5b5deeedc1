/*
 * Saves a night-mode flag in App.pref, night when unset, and passes it to AppCompatDelegate as
 * MODE_NIGHT_YES or MODE_NIGHT_NO.
 */
package sudoku.neo.units

import androidx.appcompat.app.AppCompatDelegate
import sudoku.neo.App

object NightModeManager {

    private const val themePrefKey = "themePrefKey"

    fun setMode(value: Boolean) {
        App.pref.put(themePrefKey, value)
        setMode()
    }

    fun setMode() {
        AppCompatDelegate.setDefaultNightMode(getMode())
    }

    fun isNightMode(): Boolean = App.pref.get(themePrefKey, true)

    private fun getMode(): Int = if (isNightMode())
        AppCompatDelegate.MODE_NIGHT_YES
    else
        AppCompatDelegate.MODE_NIGHT_NO

}
