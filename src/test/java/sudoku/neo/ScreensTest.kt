/*
 * Checks the menu's Resume button, the done screen, statistics and history. Each level is made
 * with App.gridRepo.createNewLevel, then its done flag, saved time and update time are changed and
 * written back. Update times count from a start thirty days back, so a later day gives a newer
 * level. Screens are read through their visible text views. Each test follows the intents the
 * activities start, building the target activity from that intent where the next screen matters.
 */
package sudoku.neo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sudoku.neo.dao.History
import sudoku.neo.dao.Level
import sudoku.neo.enums.DifficultyLevel
import sudoku.neo.enums.DifficultyLevel.Easy
import sudoku.neo.enums.DifficultyLevel.Hard
import sudoku.neo.enums.DifficultyLevel.Simplest
import sudoku.neo.ui.activities.DifficultyActivity
import sudoku.neo.ui.activities.DoneActivity
import sudoku.neo.ui.activities.GameActivity
import sudoku.neo.ui.activities.HistoryActivity
import sudoku.neo.ui.activities.MainActivity
import sudoku.neo.ui.activities.StatisticsActivity
import sudoku.neo.ui.views.HistoryView
import sudoku.neo.units.dateToString

/** The menu's Resume, the result screen, statistics and history, through the real activities. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ScreensTest {
    private val dao get() = App.database.levelDao()
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private val day = 86_400_000L
    /**
     * The start lies 30 days back, so any days value below 30 keeps update times in the past.
     */
    private val start = System.currentTimeMillis() - 30 * day

    /** A new level of [d], updated [days] (under 30) days after [start], so each new one is the newest at creation. */
    private fun level(d: DifficultyLevel = Simplest, done: Boolean = false, time: Long = 0, days: Int = 0): Level =
        App.gridRepo.createNewLevel(d).also {
            // The level the repo creates is changed, then written back with update, so the stored
            // row carries these values.
            it.isDone = done; it.time = time; it.timeUpdate = start + days * day; dao.update(it)
        }

    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    /**
     * Only text views that are shown are counted, so hidden labels never appear in the expected
     * lists.
     */
    private fun View.texts() = allViews().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun Activity.resumeVisibility() =
        root().allViews().filterIsInstance<Button>().first { it.text == getString(R.string.resume) }.visibility

    @Test
    fun resumeShowsOnlyForUnfinishedNewestLevelAndOpensIt() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val menu = controller.get()
        // With no level, Resume is hidden. A finished newest level keeps it hidden, and pause then
        // resume make the menu look again.
        assertEquals(View.GONE, menu.resumeVisibility())
        level(done = true, days = 2)
        controller.pause().resume()
        assertEquals("finished newest level", View.GONE, menu.resumeVisibility())
        // An unfinished level updated on day 3 becomes the newest, so Resume shows and opens it.
        val open = level(days = 3)
        controller.pause().resume()
        assertEquals(View.VISIBLE, menu.resumeVisibility())
        menu.tap("Resume")
        assertEquals(GameActivity::class.java.name, menu.started().component!!.className)
        assertEquals(open.id, App.gridRepo.getCurrentLevel().id)
    }

    @Test
    fun doneShowsDifficultyAndTime() {
        // Each triple holds a difficulty, a time in seconds and the labels expected: 45 s stays in
        // seconds, and 125 s shows as 2 min 5 s.
        for ((d, time, shown) in listOf(Triple(Simplest, 45L, listOf("Very easy", "45 s")),
                Triple(Hard, 125L, listOf("Hard", "2 min 5 s")))) {
            // time / 45 gives days 1 and 2, so the second level is newer than the first.
            level(d, done = true, time = time, days = time.toInt() / 45)
            val done = Robolectric.buildActivity(DoneActivity::class.java).setup().get()
            idle(2000)
            val texts = done.shownTexts()
            assertTrue("$texts", texts.containsAll(shown + listOf("Difficulty", "Time")))
        }
    }

    @Test
    fun doneNewGameLeadsToDifficultyPicker() {
        level(done = true, time = 10)
        val done = Robolectric.buildActivity(DoneActivity::class.java).setup().get()
        done.tap("New game")
        idle(600)
        // New game leads to the menu with clear-top set. A menu built from that intent opens the
        // picker once, and after recreate it starts nothing more.
        val intent = done.started()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        val menu = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(DifficultyActivity::class.java.name, menu.get().started().component!!.className)
        menu.recreate()
        assertNull(shadowOf(menu.get()).nextStartedActivity)
    }

    @Test
    fun doneMenuLeadsToMenu() {
        level(done = true, time = 10)
        val done = Robolectric.buildActivity(DoneActivity::class.java).setup().get()
        done.tap("Menu")
        idle(600)
        val intent = done.started()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Menu leads to the menu without the newGame extra, so that menu starts no other activity.
        assertFalse(intent.getBooleanExtra(MainActivity.newGame, false))
        val menu = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertNull(shadowOf(menu).nextStartedActivity)
    }

    /** The shown page's texts after selecting the tab titled [tab]. */
    private fun StatisticsActivity.page(tab: String): List<String> {
        (viewWithText(tab).parent as View).performClick()
        // After the tab title's parent view is clicked, the pager's first child is read as its
        // RecyclerView. The texts come from the holder at the pager's current item.
        idle(1000)
        val pager = root().allViews().filterIsInstance<ViewPager2>().single()
        val rv = pager.getChildAt(0) as RecyclerView
        return rv.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.texts()
    }

    @Test
    fun statisticsCountsPercentAndTimesPerTab() {
        // Six levels, three of them done: Simplest at 45 s and 200 s, and Easy at 301 s. On the
        // All tab, 3 of 6 is 50%, the best time is 45 s, and the average is (45 + 200 + 301) / 3 =
        // 182 s, shown as 3 min 2 s.
        level(Simplest, done = true, time = 45)
        level(Simplest, done = true, time = 200)
        level(Simplest)
        level(Easy, done = true, time = 301)
        level(Easy, time = 50)
        level(Hard, time = 20)
        val stats = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        idle(1000)
        val tabs = listOf("All", "Very easy", "Easy", "Medium", "Hard", "Expert")
        assertTrue(stats.shownTexts().containsAll(tabs))
        fun full(started: Int, completed: Int, percent: String, best: String, average: String) =
                listOf("Games", "Started", "$started", "Completed", "$completed", "Results", "Solved", percent,
                        "Time", "Best", best, "Average", average)
        assertEquals(full(6, 3, "50%", "45 sec", "3 min 2 s"), stats.page("All"))
        // 2 of 3 is 66.7%, rounded up; the average 245 / 2 is truncated to 122 s.
        assertEquals(full(3, 2, "67%", "45 sec", "2 min 2 s"), stats.page("Very easy"))
        // Hard has one unfinished level and Medium has none. A page with no completed game shows
        // only the two counts.
        assertEquals(listOf("Games", "Started", "1", "Completed", "0"), stats.page("Hard"))
        assertEquals(listOf("Games", "Started", "0", "Completed", "0"), stats.page("Medium"))
    }

    private fun history(): Pair<HistoryActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        idle(1000)
        return activity to activity.root().allViews().filterIsInstance<RecyclerView>().single()
    }

    /** Taps the button of the card at [position]. */
    private fun RecyclerView.tapCard(position: Int) {
        findViewHolderForAdapterPosition(position)!!.itemView.allViews().filterIsInstance<TextView>()
                .first { it.text == "Restart" || it.text == "Continue" }.performClick()
        idle()
    }

    /** Taps the dialog's positive button, whose text is [text]. */
    private fun confirm(text: String) {
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        dialogTap(text)
    }

    @Test
    fun historyListsOneCardPerLevelNewestFirst() {
        // The levels are updated on days 1, 5 and 9, so the cards read newest first: Simplest,
        // Hard, Easy. Each card's first text is its update date.
        val levels = listOf(level(Easy, done = true, time = 125, days = 1), level(Hard, time = 30, days = 5),
                level(Simplest, days = 9))
        val (activity, rv) = history()
        val cards = rv.allViews().filterIsInstance<HistoryView>()
        assertEquals(3, cards.size)
        assertEquals(levels.reversed().map { it.timeUpdate.dateToString() }, cards.map { it.texts().first() })
        assertTrue(cards.first().texts().first().matches(Regex("""\d\d\.\d\d\.\d{4}""")))
        // The last card, the finished Easy level, shows its difficulty, 2 min 5 s, 3, its creation
        // date and Restart.
        assertEquals(listOf(listOf("Easy", "2 min 5 s", "3", levels[0].timeCreate.dateToString(), "Restart")),
                cards.takeLast(1).map { it.texts().drop(1) })
        assertEquals(listOf("Hard", "30 sec"), cards[1].texts().subList(1, 3))
        // Two Continue buttons appear, one for each unfinished level.
        assertEquals(2, activity.shownTexts().count { it == "Continue" })
    }

    @Test
    fun historyFinishedLevelRestartsAfterDialog() {
        val finished = level(Easy, done = true, time = 125, days = 1)
        // The finished level is given a history row and a help count of 0, so the restart can be
        // seen resetting both.
        App.database.historyDao().insert(History().apply { levelId = finished.id; data = finished.data; timeStamp = 1 })
        dao.update(finished.apply { helpCount = 0 })
        level(days = 2)
        val (activity, rv) = history()
        // Card 1 is the finished level, because the day-2 level is newer. Tapping it starts
        // nothing until the dialog is confirmed.
        rv.tapCard(1)
        assertNull(shadowOf(activity).nextStartedActivity)
        confirm("Restart")
        val reset = dao.getById(finished.id)!!
        // Restart clears the done flag, the time and the history, sets the help count to 3, and
        // makes the level current.
        assertEquals(listOf(false, 0L, 3, 0), listOf(reset.isDone, reset.time, reset.helpCount,
                App.database.historyDao().getCount(finished.id)))
        assertEquals(finished.id, App.gridRepo.getCurrentLevel().id)
        assertEquals(GameActivity::class.java.name, activity.started().component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun historyCurrentLevelOpensAtOnce() {
        level(days = 1)
        // The newest level is the current one, so tapping its card opens the game at once, with no
        // dialog, and keeps its 70 s.
        val current = level(time = 70, days = 2)
        val (activity, rv) = history()
        rv.tapCard(0)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(GameActivity::class.java.name, activity.started().component!!.className)
        assertEquals(70L, App.gridRepo.getCurrentLevel().also { assertEquals(current.id, it.id) }.time)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun historyOtherLevelContinuesAfterDialog() {
        // The older unfinished level needs a confirmation first. Continuing makes it current, with
        // its saved 40 s.
        val other = level(time = 40, days = 1)
        level(days = 2)
        val (activity, rv) = history()
        rv.tapCard(1)
        assertNull(shadowOf(activity).nextStartedActivity)
        confirm("Continue")
        assertEquals(other.id, App.gridRepo.getCurrentLevel().id)
        assertEquals(40L, App.gridRepo.getTime())
        assertEquals(GameActivity::class.java.name, activity.started().component!!.className)
        assertTrue(activity.isFinishing)
    }
}
