/*
 * Builds a 25x25 puzzle. A fixed grid of shifted 1..25 rows is shuffled by permuting bands, rows
 * within bands, their column counterparts and transposes. A deep copy then has cells zeroed by one
 * of four patterns. getNewGrid joins both into Cells: the shuffled grid supplies baseValue and the
 * zeroed copy supplies value. Finally it may flip the row order or each row at random. Every
 * shuffle step relies on the grid being square with bands of 5.
 */
package sudoku.neo.units

import android.util.Log
import sudoku.neo.enums.DifficultyLevel
import sudoku.neo.models.Cell
import kotlin.math.roundToInt
import kotlin.random.Random

class GridBuilder(private val level: DifficultyLevel) {

    fun getNewGrid(): List<List<Cell>> {
        val gridValues = createGridValues()
        val shuffledGridValues = shufflingGridValues(gridValues)
        // This is a deep copy, so zeroing cells leaves shuffledGridValues intact for baseValue.
        val weededGridValues = getCopyGridValues(shuffledGridValues)
        // nextInt(100) gives 0..99, which is 25 values per residue, so each of the four patterns
        // is equally likely.
        when (Random.nextInt(100) % 4) {
            0 -> weedOutValues(weededGridValues)
            1 -> weedOutValues2(weededGridValues)
            2 -> weedOutValues3(weededGridValues)
            else -> weedOutValues4(weededGridValues)
        }
        // Values are read as [j][i], so the Cell grid is the transpose of the value grids; only
        // sizes are taken from gridValues, whose rows shuffling has reordered in place.
        val cellGrid = gridValues.indices.map { i ->
            gridValues[i].indices.map { j ->
                Cell().apply {
                    value = weededGridValues[j][i]
                    baseValue = shuffledGridValues[j][i]
                    // Cells left non-zero by weeding become fixed clues.
                    isStatic = value != 0
                }
            }
        }.map { it.toMutableList() }.toMutableList()
        // Reversing the row order, or each row, keeps every band of 5 rows or columns together, so
        // rows, columns and boxes stay complete.
        if (Random.nextBoolean()) {
            cellGrid.reverse()
        }
        if (Random.nextBoolean()) {
            for (row in cellGrid)
                row.reverse()
        }
        return cellGrid
    }

    /**
     * Each row is 1..25 shifted; rows 0..4 start at 1, 21, 16, 11, 6, so the top-left 5x5 box
     * holds 1..25, and each next band of five starts one higher.
     */
    private fun createGridValues(): MutableList<MutableList<Int>> =
        mutableListOf(
            mutableListOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25),
            mutableListOf(21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20),
            mutableListOf(16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15),
            mutableListOf(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10),
            mutableListOf(6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5),
            mutableListOf(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1),
            mutableListOf(22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21),
            mutableListOf(17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16),
            mutableListOf(12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11),
            mutableListOf(7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6),
            mutableListOf(3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2),
            mutableListOf(23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22),
            mutableListOf(18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17),
            mutableListOf(13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12),
            mutableListOf(8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7),
            mutableListOf(4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3),
            mutableListOf(24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23),
            mutableListOf(19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18),
            mutableListOf(14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13),
            mutableListOf(9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8),
            mutableListOf(5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4),
            mutableListOf(25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24),
            mutableListOf(20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19),
            mutableListOf(15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14),
            mutableListOf(10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        )

    private fun shufflingGridValues(gridValues: MutableList<MutableList<Int>>): MutableList<MutableList<Int>> {
        var shuffledList: MutableList<MutableList<Int>>

        //rows
        if (Random.nextBoolean()) gridValues.reverse()
        // Rows are read from this copy because the loop overwrites gridValues while later source
        // rows are still needed.
        var copyGrid = getCopyGridValues(gridValues)
        var shuffleIdx = createShufflingList(5)
        for (i in shuffleIdx.indices) {
            val row = shuffleIdx[i]
            val shuffleRow = createShufflingList(5)
            for (j in shuffleRow.indices)
                // Source band i moves to band shuffleIdx[i] with its five rows permuted; e.g.
                // shuffleIdx[0] = 2 and shuffleRow[0] = 4 put copy row 4 at row 10.
                gridValues[row * 5 + j] = copyGrid[i * 5 + shuffleRow[j]]
        }

        //mirror grid
        shuffledList = getMirrorGridValues(gridValues)

        //columns (rows of the mirrored grid)
        if (Random.nextBoolean()) { shuffledList.reverse() }
        copyGrid = getCopyGridValues(shuffledList)
        shuffleIdx = createShufflingList(5)
        for (i in shuffleIdx.indices) {
            val row = shuffleIdx[i]
            val shuffleRow = createShufflingList(5)
            for (j in shuffleRow.indices)
                shuffledList[row * 5 + j] = copyGrid[i * 5 + shuffleRow[j]]
        }

        //mirror grid
        if (!Random.nextBoolean()) { shuffledList = getMirrorGridValues(shuffledList) }

        return shuffledList
    }

    private fun createShufflingList(count: Int) = (0 until count).toList().shuffled()

    /**
     * Copies both list levels, so rows of the result can be changed without touching the input.
     */
    private fun getCopyGridValues(gridValues: List<List<Int>>) : MutableList<MutableList<Int>> =
        gridValues.indices.map { i ->
        gridValues[i].indices.map { j ->
            gridValues[i][j]
        }.toMutableList()
        }.toMutableList()

    /**
     * Reads gridValues[j][i] for every i and j, so it needs a square grid.
     */
    private fun getMirrorGridValues(gridValues: List<List<Int>>): MutableList<MutableList<Int>> =
        gridValues.indices.map { i ->
            gridValues[i].indices.map { j ->
                gridValues[j][i]
            }.toMutableList()
        }.toMutableList()

    /**
     * Weed out random values of the grid (25*25)
     */
    private fun weedOutValues(gridValues: MutableList<MutableList<Int>>) {
        val shuffled = createShufflingList(625).toMutableList()
        // Clears the first 625 - level.count cells of a random permutation, leaving exactly
        // level.count non-zero; index 130 is row 5, column 5. subList throws if level.count is
        // outside 0..625.
        for (n in shuffled.subList(0, 625 - level.count)) {
            gridValues[n / 25][n % 25] = 0
        }
    }

    /**
     * Weed out values of the grid (25*25) symmetrically about its centre
     */
    private fun weedOutValues2(gridValues: MutableList<MutableList<Int>>) {
        val n = level.count / 2
        // 625 / 2 is 312, so indices cover 0..311 and the centre index 312 is never cleared.
        val shuffled = createShufflingList(625 / 2).toMutableList()
        for (it in shuffled.subList(0, 625 / 2 - n)) {
            gridValues[it / 25][it % 25] = 0
            // The partner is index 624 - it; with count 200, n = 100, so 212 pairs are cleared and
            // 201 cells remain.
            gridValues[24 - (it / 25)][24 - (it % 25)] = 0
        }
    }

    /**
     * Weed out values of the grid (25*25) mirrored across both middle lines
     */
    private fun weedOutValues3(gridValues: MutableList<MutableList<Int>>) {
        val n = level.count / 4
        val shuffled = createShufflingList(144).toMutableList()
        for (it in shuffled.subList(0, 144 - n)) {
            // Index 0..143 is a cell of the top-left 12x12 quadrant; it and its mirrors in the
            // other three quadrants are cleared together, keeping 4 * n quadrant cells.
            gridValues[it / 12][it % 12] = 0
            gridValues[24 - (it / 12)][it % 12] = 0
            gridValues[it / 12][24 - (it % 12)] = 0
            gridValues[24 - (it / 12)][24 - (it % 12)] = 0
        }
        val shuffledN = createShufflingList(24).toMutableList()
        // Picks 0..23 reduce % 12 to positions 0..11 of the middle row and column; k and k + 12
        // give the same k, so 6 to 12 distinct positions are cleared, each with its three mirrors.
        for (it in shuffledN.subList(0, 12)) {
            gridValues[12][it % 12] = 0
            gridValues[12][24 - (it % 12)] = 0
            gridValues[it % 12][12] = 0
            gridValues[24 - (it % 12)][12] = 0
        }
        // The centre cell is cleared on half of the grids.
        if (Random.nextBoolean()) { gridValues[12][12] = 0 }
    }

    /**
     * Weed out values of the grid (25*25) mirrored within each row
     */
    private fun weedOutValues4(gridValues: MutableList<MutableList<Int>>) {
        // 13 columns of 25 rows, so indices 0..324 cover columns 0..12. Column 12 mirrors onto
        // itself.
        val listSize = 25 * 13
        // Rounded half of level.count: count 201 gives n = 101 kept indices.
        val n = (level.count / 2f).roundToInt()
        val shuffled = createShufflingList(listSize).toMutableList()
        for (it in shuffled.subList(0, listSize - n)) {
            // it % 25 is the row and it / 25 the column 0..12; each clear also hits column 24 -
            // column, which for column 12 is the same cell.
            gridValues[it % 25][it / 25] = 0
            gridValues[it % 25][24 - (it / 25)] = 0
        }
        // Logs level.count next to the number of non-zero cells actually left.
        Log.d("GridBuilder", "${level.count} - ${gridValues.sumOf { row -> row.filter { it != 0 }.size }}")
    }

}
