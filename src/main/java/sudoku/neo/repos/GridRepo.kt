/*
 * Persists and reloads the player's puzzle through the level and history tables. The "current
 * level" is whatever levelDao.getLastUpdate returns, so any method that bumps a level's timeUpdate
 * also makes that level current. Cell lists are stored as Gson JSON: the level row keeps the
 * starting cells, and each history row keeps one later snapshot. getCells reads the newest
 * snapshot and falls back to the starting data. The grid string concatenates cell values and is
 * what levels are matched on.
 */
package sudoku.neo.repos

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import sudoku.neo.App
import sudoku.neo.dao.History
import sudoku.neo.dao.Level
import sudoku.neo.enums.DifficultyLevel
import sudoku.neo.models.Cell
import sudoku.neo.units.GridBuilder

class GridRepo {
    private val levelDao = App.database.levelDao()
    private val historyDao = App.database.historyDao()

    /**
     * False when no level exists, because then the count check fails even though the null isDone
     * check passes.
     */
    fun accessibleLevel() = levelDao.getLastUpdate()?.isDone != true && levelDao.getCount() > 0

    /**
     * Throws if the table is empty, so callers must first check accessibleLevel or create a level.
     */
    fun getCurrentLevel() = levelDao.getLastUpdate()!!

    fun createNewLevel(difficultyLevel: DifficultyLevel = DifficultyLevel.Simplest) =
        levelDao.insert(Level().apply {
            val grid = GridBuilder(difficultyLevel).getNewGrid().flatten()
            data = Gson().toJson(grid)
            // Values 5, 0, 3 give "503". DeepLinkActivity builds the same string to look up a
            // level.
            this.grid = grid.joinToString(""){ it.value.toString() }
            timeCreate = System.currentTimeMillis()
            timeUpdate = System.currentTimeMillis()
            this.difficulty = difficultyLevel.name
        }).let { getCurrentLevel() }

    fun removeLastHistory() {
        // Deletes only the newest snapshot, so getCells then returns the previous snapshot or the
        // starting cells.
        historyDao.getLast(getCurrentLevel().id)?.id?.apply { historyDao.deleteById(this) }
    }

    fun getCells(level: Level) =
        (historyDao.getLast(level.id)?.data ?: level.data)
                .let { Gson().fromJson(it, object : TypeToken<List<Cell>>() {}.type) as List<Cell> }

    fun getCurrentCells() = getCells(getCurrentLevel())

    /**
     * Every call appends a new history row and never replaces one. Bumping timeUpdate keeps this
     * level current.
     */
    fun putCurrentCells(list: List<Cell>) {
        val level = getCurrentLevel()
        level.timeUpdate = System.currentTimeMillis()
        levelDao.update(level)
        val history = History()
        history.levelId = level.id
        history.data = Gson().toJson(list)
        history.timeStamp = System.currentTimeMillis()
        historyDao.insert(history)
    }

    fun removeHistory() = historyDao.deleteAll(getCurrentLevel().id)

    fun complete() = getCurrentLevel().let { it.isDone = true; levelDao.update(it) }

    fun setTime(time: Long) = getCurrentLevel().let { it.time = time; levelDao.update(it) }

    fun getTime() = getCurrentLevel().time

    /**
     * Matches on the grid string, not on id, so two rows with identical givens count as the same
     * level.
     */
    fun isCurrentLevel(testLevel: Level) = getCurrentLevel().grid == testLevel.grid
}
