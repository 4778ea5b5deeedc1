package sudoku.neo.units

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import sudoku.neo.App

object VibrationManager {

    /**
     * The setting is saved under this string; renaming it returns the setting to on.
     */
    private const val prefKey = "VibrationPrefKey"

    /**
     * Defaults to true when nothing has been stored.
     */
    fun isVibes(): Boolean {
        return App.pref.get(prefKey, true)
    }

    fun setVibes(value: Boolean) {
        App.pref.put(prefKey, value)
    }

    /**
     * Vibrates for [millis] ms, only while the setting is on.
     */
    fun run(context: Context, millis: Long) {
        if (!isVibes()) return
        // Returns without vibrating when the system gives no Vibrator.
        val vibrator = context.getSystemService(Vibrator::class.java) ?: return
        // createOneShot needs API 26 (O); older versions fall back to the deprecated millisecond
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        else
            @Suppress("DEPRECATION") vibrator.vibrate(millis)
    }

}
