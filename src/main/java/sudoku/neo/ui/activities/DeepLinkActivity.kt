/*
 * Opens a puzzle encoded in a link's host. It decodes the host into a comma-separated grid, solves
 * that grid for each cell's baseValue, and builds a Cell list. If a saved level has the same grid,
 * it offers to continue or restart it. Otherwise it offers to play, which inserts a new level with
 * difficulty "Shared". If any step fails, it shows an error view with links back to MainActivity.
 */
package sudoku.neo.ui.activities

import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson

import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.startActivity

import sudoku.neo.App
import sudoku.neo.R
import sudoku.neo.dao.Level
import sudoku.neo.models.Cell
import sudoku.neo.ui.dialogs.Dialog
import sudoku.neo.ui.views.deep.ContinueDeepLink
import sudoku.neo.ui.views.deep.ErrorDeepLink
import sudoku.neo.ui.views.deep.PlayDeepLink
import sudoku.neo.units.IntTo32
import sudoku.neo.units.MyBaseCoder
import sudoku.neo.units.solver.Board
import sudoku.neo.units.solver.Solver

class DeepLinkActivity : ParentActivity() {

    private val levelDao = App.database.levelDao()
    private val historyDao = App.database.historyDao()
    private val gridRepo = App.gridRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception from decoding, solving or parsing becomes null, which selects the error
        // view.
        val cells = try{
            // A missing host is decoded as an empty string. joinToString puts a comma between each
            // decoded character, which the later split relies on.
            var grid = MyBaseCoder.decode(intent.data?.host ?: "").toCharArray().joinToString(",")
            // Replace every base-32 symbol with its 1-based position in the alphabet
            for (symbol in IntTo32.list)
                grid = grid.replace(symbol, (IntTo32.list.indexOf(symbol) + 1).toString())
            val solved = Solver().solve(Board(grid))
            val values = grid.split(",").map { it.toInt() }
            // If the solution has fewer entries than the grid, baseValues[i] throws inside the
            // try, and the error view is shown.
            val baseValues = solved.toString().split(",").map { it.toInt() }
            List(values.size) { i -> Cell().apply {
                value = values[i]
                baseValue = baseValues[i]
                // Non-zero cells are givens the player cannot change.
                isStatic = value != 0
                isError = false
                isHelp = false
            } }
        } catch (e: Exception){ null }

        if (cells != null) {
            // Uses the same concatenated-value format as GridRepo.createNewLevel, so a level
            // created either way is found again.
            val level = levelDao.getFindGrid(cells.joinToString(""){ it.value.toString() })
            if (level != null)
                customView<ContinueDeepLink> {
                    // Shows the newest saved progress, not the bare link grid.
                    setCells(gridRepo.getCells(level))
                    onContinue {
                        // Bumping timeUpdate makes this level the one GridRepo treats as current
                        // when GameActivity starts.
                        level.apply { timeUpdate = System.currentTimeMillis() }.run { levelDao.update(this) }
                        startActivity<GameActivity>()
                    }
                    onRestart {
                        Dialog.Builder(this@DeepLinkActivity)
                                .setTitle(R.string.dialog_restart_deeplink_title)
                                .setMessage(R.string.dialog_restart_deeplink_message)
                                .setNegative(R.string.cancel)
                                .setPositive(R.string.restart) {
                                    // Restarting deletes all history, so the starting cells are
                                    // used again. It also clears isDone, zeroes the timer and
                                    // resets helpCount to 3, and the new timeUpdate makes the
                                    // level current.
                                    level.apply {
                                        historyDao.deleteAll(level.id)
                                        isDone = false
                                        timeUpdate = System.currentTimeMillis()
                                        time = 0
                                        helpCount = 3
                                    }.run { levelDao.update(this) }
                                    startActivity<GameActivity>()
                                }.show()
                    }
                }
            else
                customView<PlayDeepLink> {
                    setCells(cells)
                    onPlay {
                        // The new row has the newest timeUpdate and no history, so GameActivity
                        // starts from these link cells.
                        Level().apply {
                            data = Gson().toJson(cells)
                            grid = cells.joinToString(""){ it.value.toString() }
                            timeCreate = System.currentTimeMillis()
                            timeUpdate = System.currentTimeMillis()
                            difficulty = "Shared"
                            levelDao.insert(this)
                        }
                        startActivity<GameActivity>()
                    }
                }
        } else
            customView<ErrorDeepLink> {
                onNewGame {
                    // CLEAR_TOP together with NEW_TASK brings MainActivity back on top of the
                    // task. This intent also passes the newGame extra as true, which the menu
                    // intent does not.
                    Intent(this@DeepLinkActivity, MainActivity::class.java).apply {
                        putExtra(MainActivity.newGame, true)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.run { startActivity(this) }
                }
                onMenu {
                    Intent(this@DeepLinkActivity, MainActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.run { startActivity(this) }
                }
            }
    }
}
