/*
 * Checks the grids GridBuilder makes, and which level and snapshot GridRepo serves. For each
 * difficulty, twelve grids must be valid, with a clue count within 30 of that difficulty's count.
 * Levels and histories are then inserted straight through the DAOs. The repo must serve the newest
 * of each, and step back to older data as histories are removed.
 */
package sudoku.neo

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sudoku.neo.dao.History
import sudoku.neo.dao.Level
import sudoku.neo.enums.DifficultyLevel
import sudoku.neo.models.Cell
import sudoku.neo.units.GridBuilder

/** The rules the play jobs rest on: the grids GridBuilder makes, and which level and snapshot GridRepo serves. */
@RunWith(RobolectricTestRunner::class)
class GameRulesTest {

    @Test
    fun gridsAtEachDifficultyAreValidWithCluesNearItsCount() {
        for (difficulty in DifficultyLevel.values()) repeat(12) {
            val cells = GridBuilder(difficulty).getNewGrid().flatten()
            assertValidGrid(cells)
            // The range is count - 30 to count + 30 inclusive; for example, a count of 260 accepts
            // 230 through 290 clues.
            assertTrue(difficulty.name, cells.count { it.isStatic } in difficulty.count - 30..difficulty.count + 30)
        }
    }

    @Test
    fun repoServesNewestLevelAndItsNewestHistory() {
        val levels = App.database.levelDao()
        val histories = App.database.historyDao()
        fun cells(value: Int) = Gson().toJson(listOf(Cell().apply { this.value = value }))
        fun level(update: Long) = Level().apply { timeUpdate = update; data = cells(1) }.also { levels.insert(it) }
        level(200)
        level(100)
        // The level with update time 200 is newest, even though it was inserted first, and the
        // repo must pick it as current.
        val newest = levels.getAllList().single { it.timeUpdate == 200L }
        assertEquals(newest.id, App.gridRepo.getCurrentLevel().id)
        // The history stamped 400, with value 3, must be served first. The row stamped 500 belongs
        // to another level id and must be ignored.
        for ((value, stamp) in listOf(3 to 400L, 2 to 300L))
            histories.insert(History().apply { levelId = newest.id; data = cells(value); timeStamp = stamp })
        histories.insert(History().apply { levelId = newest.id + 1; data = cells(9); timeStamp = 500 })

        assertEquals(3, App.gridRepo.getCurrentCells().single().value)
        App.gridRepo.removeLastHistory()
        assertEquals(2, App.gridRepo.getCurrentCells().single().value)
        App.gridRepo.removeLastHistory()
        // With both histories removed, the level's own data, value 1, is served.
        assertEquals(1, App.gridRepo.getCurrentCells().single().value)
        assertTrue(App.gridRepo.accessibleLevel())
        App.gridRepo.complete()
        assertFalse(App.gridRepo.accessibleLevel())
    }
}
