/*
 * Starts a fresh app and checks that its database is open and holds no level, with nothing to
 * resume. It then builds the main menu activity and asserts the exact texts the menu shows, and
 * that its Resume button is gone.
 */
package sudoku.neo

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sudoku.neo.ui.activities.MainActivity

/**
 * Starts the app under Robolectric and prints what the first screen shows:
 * `mvn -B test -Dtest=AppStartTest` is the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsAndMenuShows() {
        assertTrue(App.instance.packageName.isNotEmpty())
        assertEquals(0, App.database.levelDao().getCount())
        assertTrue(App.database.isOpen)
        // A fresh database holds no level, so accessibleLevel is expected to be false, and the
        // menu's Resume button below is expected to be hidden.
        assertFalse(App.gridRepo.accessibleLevel())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1000)
        val texts = activity.shownTexts()
        println("MainActivity shows: $texts")
        assertEquals(listOf("Sudoku 25", "New game", "Statistics", "History", "Settings"), texts)
        assertEquals(View.GONE, activity.root().allViews().filterIsInstance<android.widget.Button>()
            .first { it.text == activity.getString(R.string.resume) }.visibility)
    }
}
