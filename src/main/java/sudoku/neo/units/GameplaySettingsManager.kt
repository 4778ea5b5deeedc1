package sudoku.neo.units

import sudoku.neo.App
import sudoku.neo.enums.CounterPosition

/**
 * Gameplay switches, stored in App.pref and read on every use; all are on until the player turns
 * them off.
 */
object GameplaySettingsManager {

    /**
     * Stored settings are saved under these strings; renaming one returns that setting to its
     * default.
     */
    private const val timerPrefKey = "timerPrefKey"
    private const val intersectionsPrefKey = "intersectionsPrefKey"
    private const val likePrefKey = "likePrefKey"
    private const val errorPrefKey = "errorPrefKey"
    private const val counterPrefKey = "counterPrefKey"
    private const val counterPositionPrefKey = "counterPositionPrefKey"

    /**
     * Shows the timer in the game header.
     */
    var timer: Boolean
        get() = App.pref.get(timerPrefKey, true)
        set(value) = App.pref.put(timerPrefKey, value)

    /**
     * Highlights the row, column and block of the selected cell.
     */
    var intersections: Boolean
        get() = App.pref.get(intersectionsPrefKey, true)
        set(value) = App.pref.put(intersectionsPrefKey, value)

    /**
     * Highlights the cells holding the selected value.
     */
    var like: Boolean
        get() = App.pref.get(likePrefKey, true)
        set(value) = App.pref.put(likePrefKey, value)

    /**
     * Marks clashing cells and flashes them when a clash appears.
     */
    var error: Boolean
        get() = App.pref.get(errorPrefKey, true)
        set(value) = App.pref.put(errorPrefKey, value)

    /**
     * Shows on each key how many of its value are still to place.
     */
    var counter: Boolean
        get() = App.pref.get(counterPrefKey, true)
        set(value) = App.pref.put(counterPrefKey, value)

    /**
     * Stored by name; an unreadable stored value falls back to the default.
     */
    var counterPosition: CounterPosition
        get() =
            try {
                // A stored name with no matching constant makes valueOf throw
                // IllegalArgumentException, which is caught below.
                CounterPosition.valueOf(App.pref.get(counterPositionPrefKey, CounterPosition.BottomRight.name))
            } catch (e: Exception) {
                // Also the value when nothing has been stored.
                CounterPosition.BottomRight
            }
        set(value) = App.pref.put(counterPositionPrefKey, value.name)
}
