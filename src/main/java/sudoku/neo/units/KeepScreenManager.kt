/*
 * Stores a keep-screen-on flag in App.pref, off by default; setKeepScreenFlag applies it to an
 * activity window by adding or clearing FLAG_KEEP_SCREEN_ON.
 */
package sudoku.neo.units

import android.app.Activity
import android.view.WindowManager
import sudoku.neo.App

object KeepScreenManager {

    private const val prefKey = "KeepScreenPrefKey"

    fun isKeep(): Boolean {
        return App.pref.get(prefKey, false)
    }

    fun setKeep(value: Boolean) {
        App.pref.put(prefKey, value)
    }

    fun setKeepScreenFlag(activity: Activity) {
        if (isKeep())
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

}
