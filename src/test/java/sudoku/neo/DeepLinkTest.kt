/*
 * Drives the shared-link path from end to end. The clues of a generated grid are turned into a
 * string and encoded with MyBaseCoder. That code is put into a view intent for DeepLinkActivity.
 * The tests then check which deep-link view the activity shows and which activity its buttons
 * start. A code for a puzzle not yet stored leads to the play view, a stored one to continue, and
 * a damaged code to the error view. The last two tests exercise the coder and the solver on their
 * own.
 */
package sudoku.neo

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sudoku.neo.enums.DifficultyLevel
import sudoku.neo.enums.TypeButton
import sudoku.neo.models.Cell
import sudoku.neo.ui.activities.DeepLinkActivity
import sudoku.neo.ui.activities.DifficultyActivity
import sudoku.neo.ui.activities.GameActivity
import sudoku.neo.ui.activities.MainActivity
import sudoku.neo.ui.views.GridView
import sudoku.neo.ui.views.deep.ContinueDeepLink
import sudoku.neo.ui.views.deep.ErrorDeepLink
import sudoku.neo.ui.views.deep.PlayDeepLink
import sudoku.neo.units.GridBuilder
import sudoku.neo.units.MyBaseCoder
import sudoku.neo.units.solver.Board
import sudoku.neo.units.solver.Solver
import sudoku.neo.units.to32

/** Sharing a puzzle as a link and opening a shared link. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DeepLinkTest {

    /**
     * Gives one character per cell, row by row: a clue's value passed through to32, or "0" for a
     * free cell. This is the string the coder encodes and the share text is checked against.
     */
    private fun clues(cells: List<Cell>) = cells.joinToString("") { if (it.isStatic) it.value.to32() else "0" }

    /**
     * getNewGrid returns rows of cells, and flatten turns them into the flat list, indexed row by
     * row, that the helpers use.
     */
    private fun puzzle(level: DifficultyLevel = DifficultyLevel.Simplest) = GridBuilder(level).getNewGrid().flatten()

    /**
     * Builds DeepLinkActivity with a view intent whose URI carries the code after the scheme. idle
     * runs after setup and before any assertion reads the views.
     */
    private fun open(code: String) =
        Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("sudoku25://$code"))).setup().get()
            .also { idle() }

    /**
     * True when exactly one view of type T is in the activity's view tree. This is how a test
     * tells which deep-link view was chosen.
     */
    private inline fun <reified T> android.app.Activity.shows() = root().allViews().filterIsInstance<T>().size == 1

    private fun android.app.Activity.grid() = root().allViews().filterIsInstance<GridView>().single()

    /**
     * Takes the next started intent from the Robolectric shadow, which also removes it from the
     * queue, and asserts its target class. The intent is returned so a test can start that
     * activity or read its extras.
     */
    private fun android.app.Activity.started(cls: Class<*>) =
        shadowOf(this).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    @Test
    fun shareStartsChooserWithLinkThatOpensTheSameLevel() {
        // The level is created before GameActivity opens, so the shared code can be compared with
        // that level's stored cells.
        val level = App.gridRepo.createNewLevel()
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        idle()
        game.get().press(TypeButton.Share)
        game.pause()

        val chooser = shadowOf(game.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The share text is the link prefix followed by the code; removing the prefix leaves only
        // the encoded clue string.
        val code = text.removePrefix("http://sudoku.example/?r=")
        assertEquals(MyBaseCoder.encode(clues(App.gridRepo.getCells(level))), code)
        // The level is already in the database, so opening its own code takes the continue path.
        assertTrue(open(code).shows<ContinueDeepLink>())
    }

    @Test
    fun newPuzzleShowsPlayWhichCreatesSharedLevelAndOpensGame() {
        val cells = puzzle()
        val link = open(MyBaseCoder.encode(clues(cells)))
        assertTrue(link.shows<PlayDeepLink>())
        // The deep-link view's grid shows the same values as the puzzle: the clues, and zeros in
        // the free cells.
        assertEquals(cells.map { it.value }, link.grid().cells.map { it.value })
        link.tap(link.getString(R.string.play))

        // Tapping play stored one new level, marked with difficulty Shared, and made it current.
        val level = App.gridRepo.getCurrentLevel()
        assertEquals(1, App.database.levelDao().getCount())
        assertEquals("Shared", level.difficulty)
        // The intent that DeepLinkActivity started is handed to a new GameActivity. That activity
        // must show the same grid, with a valid solution behind it.
        val game = Robolectric.buildActivity(GameActivity::class.java, link.started(GameActivity::class.java)).setup()
        idle()
        assertEquals(cells.map { it.value }, game.get().grid().cells.map { it.value })
        assertValidGrid(game.get().grid().cells)
        game.pause()
    }

    @Test
    fun knownPuzzleShowsContinueAndRestart() {
        val code = MyBaseCoder.encode(clues(puzzle()))
        // The first open creates the shared level through play. The test then fills every cell
        // with its base value, sets the time to 42 and creates another level, so the shared level
        // is no longer current.
        open(code).let { it.tap(it.getString(R.string.play)) }
        val shared = App.gridRepo.getCurrentLevel()
        App.gridRepo.putCurrentCells(App.gridRepo.getCurrentCells().onEach { it.value = it.baseValue })
        App.gridRepo.setTime(42)
        App.gridRepo.createNewLevel()

        // Opening the same code again finds the stored level, so continue is offered; continuing
        // makes it current again with its saved time of 42.
        var link = open(code)
        assertTrue(link.shows<ContinueDeepLink>())
        link.tap(link.getString(R.string.game_continue))
        link.started(GameActivity::class.java)
        assertEquals(shared.id, App.gridRepo.getCurrentLevel().id)
        assertEquals(42L, App.gridRepo.getTime())

        App.gridRepo.createNewLevel()
        link = open(code)
        // Restart is confirmed in a dialog. After that the shared level is current again, with no
        // history and a time of 0.
        link.tap(link.getString(R.string.restart))
        dialogTap(link.getString(R.string.restart))
        link.started(GameActivity::class.java)
        assertEquals(shared.id, App.gridRepo.getCurrentLevel().id)
        assertEquals(0, App.database.historyDao().getCount(shared.id))
        assertEquals(0L, App.gridRepo.getTime())
        // Three levels exist: the shared one plus the two from createNewLevel, so restart reused
        // the shared level instead of adding one.
        assertEquals(3, App.database.levelDao().getCount())
    }

    @Test
    fun damagedCodeShowsErrorWithNewGameAndMenu() {
        // Dropping the last three characters leaves a code the activity does not accept, so the
        // error view is shown.
        val link = open(MyBaseCoder.encode(clues(puzzle())).dropLast(3))
        assertTrue(link.shows<ErrorDeepLink>())
        link.tap(link.getString(R.string.new_game))
        val newGame = link.started(MainActivity::class.java)
        // New game starts the menu with the newGame extra set, and a menu built from that intent
        // opens the difficulty picker. Menu starts the menu without the extra.
        assertTrue(newGame.getBooleanExtra(MainActivity.newGame, false))
        Robolectric.buildActivity(MainActivity::class.java, newGame).setup().get().started(DifficultyActivity::class.java)
        link.tap(link.getString(R.string.menu))
        assertFalse(link.started(MainActivity::class.java).hasExtra(MainActivity.newGame))
    }

    @Test
    fun coderRoundTripsAndRejectsInvalidCodes() {
        val str = clues(puzzle())
        val code = MyBaseCoder.encode(str)
        // A code uses only digits and the letters a to v. Decoding ignores case and returns the
        // exact clue string.
        assertTrue(code.matches(Regex("[0-9a-v]+")))
        assertEquals(str, MyBaseCoder.decode(code))
        assertEquals(str, MyBaseCoder.decode(code.uppercase()))
        // Each of these must raise IllegalArgumentException: an empty code, a code one character
        // short, a code with one extra character, and a code whose first character, z, lies
        // outside the alphabet.
        for (bad in listOf("", code.dropLast(1), code + "1", code.replaceFirst(code[0], 'z')))
            assertThrows(IllegalArgumentException::class.java) { MyBaseCoder.decode(bad) }
    }

    @Test
    fun solverFillsPuzzleQuicklyAndRejectsContradiction() {
        val cells = puzzle(DifficultyLevel.Pro)
        val values = cells.map { it.value }
        var solved: List<Int>? = null
        // The solver runs on a daemon thread joined for at most 10 s, so a slow search fails the
        // not-null check rather than blocking the run.
        Thread { solved = Solver().solve(Board(values.joinToString(","))).toString().split(",").map { it.toInt() } }
            .apply { isDaemon = true; start(); join(10_000) }
        assertNotNull("solved within 10 s", solved)
        // The solver's output becomes each cell's baseValue. assertValidGrid then checks both that
        // it is a valid grid and that every clue is kept.
        assertValidGrid(cells.mapIndexed { i, c -> Cell().apply { value = c.value; isStatic = c.isStatic; baseValue = solved!![i] } })

        // Setting the first two cells of row 0 to 7 puts two equal givens in one row. Solver
        // rejects this through require, either as clashing givens or as no solution, and both
        // raise IllegalArgumentException.
        val clash = values.toMutableList().apply { this[0] = 7; this[1] = 7 }
        assertThrows(IllegalArgumentException::class.java) { Solver().solve(Board(clash.joinToString(","))) }
    }
}
