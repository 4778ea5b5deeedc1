/*
 * Serves as the base screen that applies the saved locale, keep-screen flag, orientation and night
 * mode. It also records every live instance in one shared list, so a setting change can reach all
 * open screens. Instances join in onCreate and leave in onDestroy.
 */
package sudoku.neo.ui.activities

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import sudoku.neo.enums.Language
import sudoku.neo.units.KeepScreenManager
import sudoku.neo.units.LocaleManager
import sudoku.neo.units.NightModeManager
import sudoku.neo.units.ScreenOrientationManager

open class ParentActivity : AppCompatActivity() {

    override fun attachBaseContext(base: Context) {
        // Wraps the context before super, so resources resolve in the chosen language.
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KeepScreenManager.setKeepScreenFlag(this)
        ScreenOrientationManager.changeOrientation(this)
        NightModeManager.setMode()
        activities.add(this)
    }

    override fun onDestroy() {
        activities.remove(this)
        super.onDestroy()
    }

    fun changeNightMode(value: Boolean) {
        NightModeManager.setMode(value)
    }

    fun changeLocale(language: Language) {
        LocaleManager.setNewLocale(this, language)
        // Recreating every tracked screen runs attachBaseContext again with the new locale.
        activities.forEach { it.recreate() }
    }

    fun changeOrientation() {
        // Flips the stored setting once, then applies it to each open screen.
        ScreenOrientationManager.switchOrientation()
        activities.forEach {
            ScreenOrientationManager.changeOrientation(it)
        }
    }

    fun setKeepScreenFlag() {
        activities.forEach {
            KeepScreenManager.setKeepScreenFlag(it)
        }
    }


    companion object {
        /**
         * Holds strong references; entries leave only through onDestroy.
         */
        private val activities = mutableListOf<ParentActivity>()
    }
}
