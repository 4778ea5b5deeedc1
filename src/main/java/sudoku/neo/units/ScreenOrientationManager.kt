/*
 * Keeps the user's chosen screen orientation in the app preferences under one key and applies it
 * to activities. The value is stored as the enum constant's name, and reads fall back to a
 * device-dependent default. switchOrientation only updates the stored value, so a caller must then
 * call changeOrientation on an activity for the change to take effect.
 */
package sudoku.neo.units

import android.app.Activity
import android.content.pm.ActivityInfo

import sudoku.neo.App
import sudoku.neo.R
import sudoku.neo.enums.OrientationDevice

/**
 * This singleton class is responsible for storing and applying the screen orientation.
 */
object ScreenOrientationManager {

    /**
     * Preference constants.
     */
    private const val orientationPrefKey = "orientationPrefKey"

    /**
     * Read once when the object is first used: devices whose resources mark them as tablets
     * default to Auto, all others to Portrait.
     */
    private val defaultOrientation =
            if (App.instance.resources.getBoolean(R.bool.isTablet))
                OrientationDevice.Auto
            else
                OrientationDevice.Portrait

    /**
     * Saved screen orientation.
     */
    var screenOrientation: OrientationDevice
        get() =
            try {
                OrientationDevice.valueOf(App.pref.get(orientationPrefKey, defaultOrientation.name))
            } catch (e: Exception) {
                // Reached when the stored name matches no OrientationDevice constant, because
                // valueOf throws on an unknown name.
                defaultOrientation
            }
        set(value) {
            App.pref.put(orientationPrefKey, value.name)
        }

    /**
     * Change [activity] screen orientation according to saved [screenOrientation] value.
     */
    fun changeOrientation(activity: Activity) {
        // The sensor variants let the device follow rotation: within both axes for Auto, or
        // flipping 180 degrees within the chosen axis.
        activity.requestedOrientation =
                when (screenOrientation) {
                    OrientationDevice.Auto -> ActivityInfo.SCREEN_ORIENTATION_SENSOR

                    OrientationDevice.Landscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

                    OrientationDevice.Portrait -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
    }

    /**
     * Saves new screen orientation value according to current changed value.
     */
    fun switchOrientation() {
        // Cycles Auto to Landscape to Portrait and back to Auto, reading the current value from
        // preferences.
        screenOrientation =
                when (screenOrientation) {
                    OrientationDevice.Auto -> OrientationDevice.Landscape

                    OrientationDevice.Landscape -> OrientationDevice.Portrait

                    OrientationDevice.Portrait -> OrientationDevice.Auto
                }
    }
}
