package sudoku.neo.units.solver

import java.util.Random

import sudoku.neo.units.solver.Board.Companion.BOX
import sudoku.neo.units.solver.Board.Companion.SIZE

/**
 * Solves a [Board]. Each cell keeps its candidates as a bitmask (bit v - 1 for value v), narrowed
 * by naked singles, hidden singles and box-line reductions; where that stalls, the search tries
 * the values of the cell with the fewest candidates, counted against how often its row, column
 * and block have failed so far.
 *
 * Puzzles cut from the app's patterned grids can trap a fixed search order for long, so a run
 * stops after a node budget and starts again in another random order with a budget half as large
 * again. A run that ends within its budget has searched everything, so no solution was missed.
 */
class Solver {

    /**
     * Weights start at 1, so a score's divisor is at least 3 and never zero. They only grow, each
     * time a unit fails, and they carry over between solve calls on one Solver.
     */
    private val weight = IntArray(UNITS.size) { 1 }
    /**
     * A fixed seed makes a fresh Solver try the same order on the same board.
     */
    private val random = Random(0)
    private val stack = IntArray(CELLS)
    private var top = 0
    private var budget = 0L
    private var cut = false

    /**
     * Returns a solved Board that keeps the given values; throws when the givens clash or the
     * puzzle has no solution.
     */
    fun solve(board: Board): Board {
        val cand = IntArray(CELLS) { ALL }
        for (i in 0 until CELLS) {
            val v = board.values[i]
            if (v == 0) continue
            // Catches a given whose value an earlier given's spread already removed from this
            // cell.
            require(cand[i] and (1 shl (v - 1)) != 0) { "Clashing givens" }
            cand[i] = 1 shl (v - 1)
            // Each given is spread as soon as it is set, so a later given is checked against
            // everything settled before it.
            top = 0
            stack[top++] = i
            require(spread(cand)) { "No solution" }
        }
        // The budget grows by half each restart (100, 150, 225, 337, ...). It is a Long, so the
        // growth cannot overflow.
        var limit = 100L
        while (true) {
            budget = limit
            cut = false
            // Each run starts again from the givens alone, because search narrows the array it is
            // handed.
            val solved = search(cand.copyOf())
            if (solved != null)
                // Every cell is down to one bit, so bit index + 1 is its value; 0b10000 gives 5.
                return Board(solved.joinToString(",") { (Integer.numberOfTrailingZeros(it) + 1).toString() })
            // A run that fails without hitting its budget has searched everything, so there is no
            // solution.
            require(cut) { "No solution" }
            limit += limit / 2
        }
    }

    private fun search(cand: IntArray): IntArray? {
        if (!propagate(cand)) return null
        // Only nodes that survive propagation count against the budget.
        if (--budget < 0) {
            cut = true
            return null
        }
        var best = -1
        var bestScore = Double.MAX_VALUE
        var ties = 0
        for (i in 0 until CELLS) {
            val count = Integer.bitCount(cand[i])
            if (count < 2) continue
            val units = UNITS_OF[i]
            // With 3 candidates and weights 1, 1, 1 the score is 1.0. If its row has failed 5
            // times (weights 6, 1, 1), the score is 0.375, so the cell is picked first.
            val score = count.toDouble() / (weight[units[0]] + weight[units[1]] + weight[units[2]])
            if (score > bestScore) continue
            if (score < bestScore) {
                bestScore = score
                ties = 0
            }
            // The k-th equal score replaces best with chance 1/k, so every tied cell is equally
            // likely in one pass.
            if (random.nextInt(++ties) == 0) best = i
        }
        // No cell has two or more candidates and propagation passed, so every cell is settled and
        // the grid is solved.
        if (best < 0) return cand
        val bits = IntArray(Integer.bitCount(cand[best]))
        var rest = cand[best]
        for (k in bits.indices) {
            // x and -x keeps only the lowest set bit: 0b10110 gives 0b00010.
            bits[k] = rest and -rest
            rest = rest xor bits[k]
        }
        // A random starting value, so a restart does not retry the same order.
        val shift = random.nextInt(bits.size)
        for (k in bits.indices) {
            // Each value is tried on its own copy, so a failed branch leaves cand untouched.
            val next = cand.copyOf()
            next[best] = bits[(k + shift) % bits.size]
            top = 0
            stack[top++] = best
            if (spread(next)) search(next)?.let { return it }
            // Once the budget runs out, the whole run unwinds without trying further values.
            if (cut) return null
        }
        return null
    }

    /**
     * Removes the value of each settled cell on the stack from its peers; cells that settle on the
     * way join the stack. False when a cell is left with no candidate.
     */
    private fun spread(cand: IntArray): Boolean {
        while (top > 0) {
            val i = stack[--top]
            for (p in PEERS[i]) {
                // cand[i] is a single bit here, because only settled cells are pushed.
                if (cand[p] and cand[i] == 0) continue
                cand[p] = cand[p] xor cand[i]
                if (cand[p] == 0) {
                    // Charges the unit or units shared by i and p, where the clash lies.
                    for (u in UNITS_OF[i]) if (u in UNITS_OF[p]) weight[u]++
                    return false
                }
                // x and (x - 1) clears the lowest bit; zero means one candidate is left.
                if (cand[p] and (cand[p] - 1) == 0) stack[top++] = p
            }
        }
        return true
    }

    /**
     * Hidden singles and box-line reductions until nothing changes. False on a contradiction.
     */
    private fun propagate(cand: IntArray): Boolean {
        var changed = true
        while (changed) {
            changed = false
            for (u in UNITS.indices) {
                var once = 0
                var twice = 0
                for (c in UNITS[u]) {
                    // twice collects the values seen in two or more cells of the unit.
                    twice = twice or (once and cand[c])
                    once = once or cand[c]
                }
                // A value with no place left, or below a cell that is the only place of two values.
                if (once != ALL) return fail(u)
                // The values held by exactly one cell of the unit.
                val single = once and twice.inv()
                if (single == 0) continue
                for (c in UNITS[u]) {
                    val bit = cand[c] and single
                    if (bit == 0 || cand[c] == bit) continue
                    // One cell is the only place for two different values.
                    if (bit and (bit - 1) != 0) return fail(u)
                    cand[c] = bit
                    // The stack is shared, so it is reset before each new settled cell.
                    top = 0
                    stack[top++] = c
                    if (!spread(cand)) return false
                    changed = true
                }
            }
            // Box-line reductions run only once hidden singles find nothing more.
            if (changed) continue
            for (x in CROSS.indices) {
                var middle = 0
                var line = 0
                var box = 0
                for (c in CROSS[x]) middle = middle or cand[c]
                for (c in LINE_REST[x]) line = line or cand[c]
                for (c in BOX_REST[x]) box = box or cand[c]
                // A value that the block holds only where it crosses the line leaves the rest of
                // the line, and the other way round.
                val fromLine = middle and box.inv() and line
                val fromBox = middle and line.inv() and box
                if (fromLine == 0 && fromBox == 0) continue
                // remove pushes cells that settle, and spread then clears their values from their
                // peers.
                top = 0
                if (!remove(cand, LINE_REST[x], fromLine) || !remove(cand, BOX_REST[x], fromBox) || !spread(cand))
                    // The failure is charged to the line, not the block.
                    return fail(LINE_OF[x])
                changed = true
            }
        }
        return true
    }

    /**
     * Clears mask from cells and pushes the ones left with one candidate. False as soon as a cell
     * is left with none.
     */
    private fun remove(cand: IntArray, cells: IntArray, mask: Int): Boolean {
        for (c in cells) {
            if (cand[c] and mask == 0) continue
            cand[c] = cand[c] and mask.inv()
            if (cand[c] == 0) return false
            if (cand[c] and (cand[c] - 1) == 0) stack[top++] = c
        }
        return true
    }

    private fun fail(unit: Int): Boolean {
        weight[unit]++
        return false
    }

    private companion object {
        /**
         * 625 cells. Unit indexes run 0..24 for rows, 25..49 for columns and 50..74 for blocks.
         */
        const val CELLS = SIZE * SIZE
        /**
         * The low 25 bits, one per value; this fits in an Int.
         */
        const val ALL = (1 shl SIZE) - 1

        /** Rows, columns and blocks, each as its 25 cell indexes. */
        val UNITS: List<IntArray> = List(SIZE) { r -> IntArray(SIZE) { r * SIZE + it } } +
                List(SIZE) { c -> IntArray(SIZE) { it * SIZE + c } } +
                List(SIZE) { b -> IntArray(SIZE) { (b / BOX * BOX + it / BOX) * SIZE + b % BOX * BOX + it % BOX } }

        /** For each cell, its row, column and block in [UNITS]. */
        val UNITS_OF = Array(CELLS) { i -> intArrayOf(i / SIZE, SIZE + i % SIZE, 2 * SIZE + i / SIZE / BOX * BOX + i % SIZE / BOX) }

        /** For each cell, the other cells of its row, column and block. */
        val PEERS = Array(CELLS) { i -> UNITS_OF[i].flatMap { UNITS[it].asList() }.filter { it != i }.distinct().toIntArray() }

        /** Each line (row or column) that crosses a block; CROSS holds the cells they share. */
        val LINE_OF = IntArray(2 * SIZE * BOX) { x ->
            val b = x / (2 * BOX)
            // x = block * 10 + k. For k < 5 it is the k-th row through the block, otherwise a
            // column. For x = 37, block 3 and k = 7 give unit 25 + 15 + 2 = 42, column 17.
            val k = x % (2 * BOX)
            if (k < BOX) b / BOX * BOX + k else SIZE + b % BOX * BOX + k - BOX
        }
        /**
         * 250 crossings. CROSS has 5 cells; LINE_REST and BOX_REST have 20 each.
         */
        val CROSS = Array(LINE_OF.size) { x -> UNITS[2 * SIZE + x / (2 * BOX)].filter { it in UNITS[LINE_OF[x]] }.toIntArray() }
        val LINE_REST = Array(LINE_OF.size) { x -> UNITS[LINE_OF[x]].filter { it !in CROSS[x] }.toIntArray() }
        val BOX_REST = Array(LINE_OF.size) { x -> UNITS[2 * SIZE + x / (2 * BOX)].filter { it !in CROSS[x] }.toIntArray() }
    }
}
