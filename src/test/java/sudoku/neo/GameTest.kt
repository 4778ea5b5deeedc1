/*
 * Plays the game screen through simulated touches on GridView and KeyboardView. Results are read
 * back from the views' cell models, from what the grid draws on a canvas, and from history and
 * level rows in the database. Each test opens a game either through the difficulty picker or by
 * creating a level with App.gridRepo and then opening GameActivity. assertValidGrid is shared with
 * the other test classes and checks a flattened 625-cell grid.
 */
package sudoku.neo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.widget.ImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import sudoku.neo.enums.DifficultyLevel
import sudoku.neo.enums.TypeButton
import sudoku.neo.models.Cell
import sudoku.neo.models.KeyItem
import sudoku.neo.ui.activities.DifficultyActivity
import sudoku.neo.ui.activities.DoneActivity
import sudoku.neo.ui.activities.GameActivity
import sudoku.neo.ui.activities.MainActivity
import sudoku.neo.ui.activities.SettingsActivity
import sudoku.neo.ui.views.GridView
import sudoku.neo.ui.views.HeaderView
import sudoku.neo.ui.views.KeyboardView
import sudoku.neo.ui.views.TimerView
import sudoku.neo.units.GameplaySettingsManager
import sudoku.neo.units.getDifficultyLevelName
import sudoku.neo.units.to32

/** Rows, columns and 5x5 blocks of [cells] (flattened 25x25) each hold 1..25 once; clues are the solution's. */
internal fun assertValidGrid(cells: List<Cell>) {
    assertEquals(625, cells.size)
    // The three lambdas map a cell index to its row, column and block. For example, index 137 is
    // row 5, column 12, and block 137 / 125 * 5 + 137 % 25 / 5 = 5 + 2 = 7.
    for (group in listOf<(Int) -> Int>({ it / 25 }, { it % 25 }, { it / 125 * 5 + it % 25 / 5 }))
        cells.indices.groupBy(group).values.forEach { g -> assertEquals((1..25).toList(), g.map { cells[it].baseValue }.sorted()) }
    // Every clue must show its solution value and every free cell must be empty, so this holds
    // only for grids nobody has played yet.
    cells.forEach { assertEquals(if (it.isStatic) it.baseValue else 0, it.value) }
}

/** The play jobs, driven by touches on the game screen's grid and keyboard. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GameTest {
    private lateinit var game: ActivityController<GameActivity>
    private val activity get() = game.get()
    /**
     * These getters look the views up on each access, so they follow the activity after a
     * recreate.
     */
    private val grid get() = activity.root().allViews().filterIsInstance<GridView>().single()
    private val keys get() = activity.root().allViews().filterIsInstance<KeyboardView>().single()
    private val timer get() = activity.root().allViews().filterIsInstance<TimerView>().single()
    private val level get() = App.gridRepo.getCurrentLevel()
    /**
     * Counts the history rows stored for the current level; the tests expect one row per value or
     * draft change.
     */
    private val history get() = App.database.historyDao().getCount(level.id)

    @After
    fun stopTimer() {
        // The check is needed because a test may never open a game.
        if (this::game.isInitialized) game.pause()
    }

    private fun open(intent: android.content.Intent? = null) {
        game = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        idle()
    }

    /** Picks [difficulty] on the difficulty screen and opens the game it starts. */
    private fun newGame(difficulty: DifficultyLevel = DifficultyLevel.Simplest) {
        val picker = Robolectric.buildActivity(DifficultyActivity::class.java).setup().get()
        picker.tap(picker.getDifficultyLevelName(difficulty))
        // The intent the picker started is handed to GameActivity, so the game opens exactly as
        // the picker launched it.
        open(shadowOf(picker).nextStartedActivity)
    }

    /**
     * Touches the centre of the cell's rectangle, in the grid's own coordinates.
     */
    private fun tapCell(i: Int) = grid.cells[i].rectF.let { activity.touch(grid, it.centerX(), it.centerY()) }

    /**
     * Reads the keyboard's list field to find the key for the value, then touches that key's
     * centre.
     */
    private fun press(value: Int) = keys.field<List<KeyItem>>("list").single { it.value == value }.rectF.let { activity.touch(keys, it.centerX(), it.centerY()) }

    private fun press(type: TypeButton) = activity.press(type)

    /** The label drawn in cell [i], or null. */
    private fun shown(i: Int): String? {
        // Draws the grid onto a bitmap canvas and takes the last text recorded at the cell's text
        // point, so the latest label drawn there wins.
        val canvas = Canvas(Bitmap.createBitmap(grid.width, grid.height, Bitmap.Config.ARGB_8888))
        grid.draw(canvas)
        val p = grid.cells[i].point
        return shadowOf(canvas).let { c -> (0 until c.textHistoryCount).map { c.getDrawnTextEvent(it) } }
            .lastOrNull { it.x == p.x && it.y == p.y }?.text
    }

    /** The alpha that cell [i] is filled with (0: left unfilled). */
    private fun fillAlpha(i: Int): Int? {
        var alpha: Int? = null
        // This Canvas subclass keeps the paint alpha of the last drawRect whose rectangle equals
        // the cell's. The result stays null when no such rectangle is drawn.
        grid.draw(object : Canvas(Bitmap.createBitmap(grid.width, grid.height, Bitmap.Config.ARGB_8888)) {
            override fun drawRect(rect: RectF, paint: Paint) {
                if (rect == grid.cells[i].rectF) alpha = paint.alpha
            }
        })
        return alpha
    }

    private fun free() = grid.cells.indices.filter { !grid.cells[it].isStatic }

    /** Two free cells in one line of the grid. */
    private fun freePair() = free().groupBy { it / 25 }.values.first { it.size > 1 }

    /** Waits (real time) for the timer's background tick to show [text]. */
    private fun waitForTick(text: String) {
        // Polls every 50 ms, idling between polls, for up to 3 s of wall-clock time, then asserts.
        // A tick that never comes fails with the last text shown.
        val end = System.currentTimeMillis() + 3000
        while (timer.text.toString() != text && System.currentTimeMillis() < end) { Thread.sleep(50); idle() }
        assertEquals(text, timer.text.toString())
    }

    @Test
    fun newGameAtDifficultyOpensItsGrid() {
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        menu.tap(menu.getString(R.string.new_game))
        // New game on the menu starts the difficulty picker, and picking Hard then stores exactly
        // one level.
        assertEquals(DifficultyActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
        newGame(DifficultyLevel.Hard)

        assertEquals(1, App.database.levelDao().getCount())
        assertEquals("Hard", level.difficulty)
        val cells = grid.cells
        assertValidGrid(cells)
        // A Hard grid is expected to have between 230 and 290 clues.
        assertTrue(cells.count { it.isStatic } in 230..290)
        assertEquals(App.gridRepo.getCurrentCells().map { it.value }, cells.map { it.value })
        val clue = cells.indexOfFirst { it.isStatic }
        assertEquals(cells[clue].value.to32(), shown(clue))

        // The header's two image views are taken in view-tree order, as back and settings.
        val (back, settings) = activity.root().allViews().filterIsInstance<HeaderView>().single().allViews().filterIsInstance<ImageView>()
        settings.performClick(); idle()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        back.performClick(); idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun valueIsShownStoredAndKeptAndClashesAreFlagged() {
        newGame()
        // Entering a free cell's base value, its solution, is not flagged as an error and adds one
        // history row.
        val (a, b) = freePair()
        val value = grid.cells[a].baseValue
        tapCell(a)
        press(value)
        assertEquals(value, grid.cells[a].value)
        assertEquals(value.to32(), shown(a))
        assertEquals(1, history)
        assertFalse(grid.cells[a].isError)

        // After recreate the value is still there. Entering the same value in a second cell of the
        // same row flags both cells and adds a second history row.
        game.recreate(); idle()
        assertEquals(value, grid.cells[a].value)
        tapCell(b)
        press(value)
        assertTrue(grid.cells[a].isError && grid.cells[b].isError)
        assertEquals(2, history)

        // With error highlighting off, selecting b leaves a unfilled (alpha 0), even though a
        // still clashes.
        GameplaySettingsManager.error = false
        tapCell(b)
        assertEquals(0, fillAlpha(a))
    }

    @Test
    fun draftMarksToggleAndClashingMarkIsRefused() {
        newGame()
        val i = free().first { grid.cells[it].baseValue > 16 }
        // This value comes from a clue in the same row as i, so a draft mark with it must be
        // refused.
        val clash = grid.cells[grid.cells.indices.first { it / 25 == i / 25 && grid.cells[it].isStatic }].value
        press(TypeButton.Draft)
        assertTrue(keys.isDraft)
        tapCell(i)
        val mark = grid.cells[i].baseValue
        // In draft mode a key toggles a mark and leaves the value at 0. The first press shows the
        // mark and adds a history row, and the second press hides it.
        press(mark)
        assertTrue(grid.cells[i].drafts.single { it.value == mark }.isShow)
        assertEquals(0, grid.cells[i].value)
        assertEquals(1, history)
        press(mark)
        assertFalse(grid.cells[i].drafts.single { it.value == mark }.isShow)
        // The mark that clashes with the row's clue is not shown. The two toggles account for the
        // two history rows.
        press(clash)
        assertTrue(grid.cells[i].drafts.none { it.isShow })
        assertEquals(2, history)
    }

    @Test
    fun clearWorksInStages() {
        newGame()
        val i = free().first()
        val mark = grid.cells[i].baseValue
        // Picks a value that differs from the mark: mark % 25 + 1 maps 25 to 1 and any other v to
        // v + 1.
        val value = mark % 25 + 1
        tapCell(i)
        press(TypeButton.Draft)
        press(mark)
        press(TypeButton.Draft)
        press(value)
        // The first clear removes the value and keeps the mark, and the second removes the marks.
        // After the third clear, pressing a value key leaves the cell at 0.
        press(TypeButton.Clear)
        assertEquals(0, grid.cells[i].value)
        assertTrue(grid.cells[i].drafts.single { it.value == mark }.isShow)
        press(TypeButton.Clear)
        assertTrue(grid.cells[i].drafts.none { it.isShow })
        press(TypeButton.Clear)
        press(value)
        assertEquals(0, grid.cells[i].value)
    }

    @Test
    fun backUndoesTheLastChange() {
        newGame()
        val (a, b) = freePair()
        tapCell(a); press(grid.cells[a].baseValue)
        tapCell(b); press(grid.cells[b].baseValue)
        // Back undoes only b's entry and removes its history row, leaving one row behind.
        press(TypeButton.Back)
        assertEquals(grid.cells[a].baseValue, grid.cells[a].value)
        assertEquals(0, grid.cells[b].value)
        assertEquals(1, history)
    }

    @Test
    fun restartResetsGridHistoryAndTime() {
        // The level gets 42 s of saved time before GameActivity opens, and the timer shows that
        // time.
        App.gridRepo.createNewLevel()
        App.gridRepo.setTime(42)
        open()
        assertEquals(42L, timer.time)
        val i = free().first()
        tapCell(i); press(grid.cells[i].baseValue)
        // Restart asks first. After it is confirmed, the cell value, the history, the shown time
        // and the saved time are all 0.
        press(TypeButton.Restart)
        assertTrue(dialogTexts().any { it.text == activity.getString(R.string.dialog_restart_game_title) })
        dialogTap(activity.getString(R.string.restart))
        assertEquals(0, grid.cells[i].value)
        assertEquals(0, history)
        assertEquals(0L, timer.time)
        assertEquals(0L, level.time)
    }

    @Test
    fun helpRevealsSolutionDigitsUntilHintsRunOut() {
        newGame()
        val i = free().first()
        tapCell(i)
        // Three helps, each confirmed in a dialog. The selected cell is filled with its solution
        // as a fixed help cell, and the level's and keyboard's help counts reach 0.
        repeat(3) {
            press(TypeButton.Help)
            dialogTap(activity.getString(R.string.dialog_help_positive))
        }
        assertEquals(grid.cells[i].baseValue.to32(), shown(i))
        assertTrue(grid.cells[i].isHelp && grid.cells[i].isStatic)
        assertEquals(3, grid.cells.count { it.isHelp && it.value == it.baseValue })
        assertEquals(0, level.helpCount)
        assertEquals(0, keys.helpCount)
        // A fourth help shows only the run-out message and reveals nothing more.
        press(TypeButton.Help)
        assertTrue(dialogTexts().any { it.text == activity.getString(R.string.dialog_help_message_run_out) })
        assertEquals(3, grid.cells.count { it.isHelp })
    }

    @Test
    fun timerIsSavedOnPauseAndRestoredOnResume() {
        newGame()
        // 65 s of scheduler time shows as 1 min 5 s, and pausing saves 65. The 30 s idled while
        // paused are not counted, so 5 s after resume the timer shows 1 min 10 s.
        idle(65_000)
        waitForTick("1 min 5 s")
        game.pause()
        assertEquals(65L, level.time)
        idle(30_000)
        game.resume()
        idle(5_000)
        waitForTick("1 min 10 s")
    }

    @Test
    fun completingTheGridOpensDoneAndMarksLevelDone() {
        App.gridRepo.createNewLevel()
        val cells = App.gridRepo.getCurrentCells()
        val last = cells.indexOfFirst { !it.isStatic }
        // Every free cell except one gets its base value before the game opens, so a single key
        // press completes the grid.
        cells.forEachIndexed { i, c -> if (i != last) c.value = c.baseValue }
        App.gridRepo.putCurrentCells(cells)
        open()
        tapCell(last)
        press(grid.cells[last].baseValue)
        val done = shadowOf(activity).nextStartedActivity
        assertEquals(DoneActivity::class.java.name, done.component!!.className)
        assertTrue(level.isDone)
        assertFalse(App.gridRepo.accessibleLevel())
        val screen = Robolectric.buildActivity(DoneActivity::class.java, done).setup().get()
        // The done screen, built from the started intent, must show Simplest's name, the
        // difficulty expected for a level made by createNewLevel with no argument.
        assertTrue(screen.getString(R.string.difficulty_simplest) in screen.shownTexts())
    }
}
