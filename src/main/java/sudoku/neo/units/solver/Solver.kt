package sudoku.neo.units.solver

import java.util.Random

import sudoku.neo.units.solver.Board.Companion.BOX
import sudoku.neo.units.solver.Board.Companion.SIZE

/**
 * Solves a [Board] as an exact cover (dancing links): every cell, and every value in every row,
 * column and block, must be covered once. The search always takes the constraint with the fewest
 * choices left, so forced cells and values (naked and hidden singles) come first. Puzzles with
 * many solutions can trap a fixed search order for long, so a run stops after a node budget and
 * starts again in another random order with twice the budget.
 */
class Solver {

    private val left = IntArray(NODES)
    private val right = IntArray(NODES)
    private val up = IntArray(NODES)
    private val down = IntArray(NODES)
    private val column = IntArray(NODES)
    private val candidate = IntArray(NODES)
    private val size = IntArray(COLUMNS + 1)
    private val values = IntArray(CELLS)
    private val random = Random(0)
    private var budget = 0L
    private var cut = false

    init {
        for (c in 0..COLUMNS) {
            left[c] = c - 1
            right[c] = c + 1
            up[c] = c
            down[c] = c
        }
        left[0] = COLUMNS
        right[COLUMNS] = 0
        var node = COLUMNS + 1
        for (cell in 0 until CELLS) for (v in 0 until SIZE) {
            val row = cell / SIZE
            val col = cell % SIZE
            val block = row / BOX * BOX + col / BOX
            val first = node
            for (c in intArrayOf(cell, CELLS + row * SIZE + v, 2 * CELLS + col * SIZE + v, 3 * CELLS + block * SIZE + v)) {
                column[node] = c + 1
                candidate[node] = cell * SIZE + v
                up[node] = up[c + 1]
                down[node] = c + 1
                down[up[c + 1]] = node
                up[c + 1] = node
                size[c + 1]++
                left[node] = node - 1
                right[node] = node + 1
                node++
            }
            left[first] = node - 1
            right[node - 1] = first
        }
    }

    /**
     * Returns a solved Board that keeps the given values; throws when the givens clash or the
     * puzzle has no solution. A Solver solves one board.
     */
    fun solve(board: Board): Board {
        for (cell in 0 until CELLS) {
            val v = board.values[cell]
            if (v == 0) continue
            // The candidate's first node; all four of its constraints must still be open.
            var node = COLUMNS + 1 + (cell * SIZE + v - 1) * 4
            repeat(4) {
                require(right[left[column[node]]] == column[node]) { "Clashing givens" }
                cover(column[node])
                node = right[node]
            }
            values[cell] = v
        }
        budget = 1000L
        while (!search()) {
            require(cut) { "No solution" }
            cut = false
            budget *= 2
        }
        return Board(values.joinToString(","))
    }

    private fun search(): Boolean {
        if (right[0] == 0) return true
        if (--budget < 0) {
            cut = true
            return false
        }
        var best = 0
        var ties = 0
        var c = right[0]
        while (c != 0) {
            if (best == 0 || size[c] < size[best]) {
                best = c
                ties = 1
            } else if (size[c] == size[best] && random.nextInt(++ties) == 0) best = c
            c = right[c]
        }
        if (size[best] == 0) return false
        cover(best)
        var row = down[best]
        repeat(random.nextInt(size[best])) { row = down[row] }
        repeat(size[best] + 1) {
            if (row != best) {
                var j = right[row]
                while (j != row) { cover(column[j]); j = right[j] }
                values[candidate[row] / SIZE] = candidate[row] % SIZE + 1
                if (search()) return true
                j = left[row]
                while (j != row) { uncover(column[j]); j = left[j] }
                if (cut) {
                    uncover(best)
                    return false
                }
            }
            row = down[row]
        }
        uncover(best)
        return false
    }

    private fun cover(c: Int) {
        right[left[c]] = right[c]
        left[right[c]] = left[c]
        var i = down[c]
        while (i != c) {
            var j = right[i]
            while (j != i) {
                down[up[j]] = down[j]
                up[down[j]] = up[j]
                size[column[j]]--
                j = right[j]
            }
            i = down[i]
        }
    }

    private fun uncover(c: Int) {
        var i = up[c]
        while (i != c) {
            var j = left[i]
            while (j != i) {
                size[column[j]]++
                down[up[j]] = j
                up[down[j]] = j
                j = left[j]
            }
            i = up[i]
        }
        right[left[c]] = c
        left[right[c]] = c
    }

    private companion object {
        const val CELLS = SIZE * SIZE
        const val COLUMNS = 4 * CELLS
        const val NODES = COLUMNS + 1 + CELLS * SIZE * 4
    }
}
