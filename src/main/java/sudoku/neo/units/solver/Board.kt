package sudoku.neo.units.solver

/**
 * A 25x25 sudoku with 5x5 blocks, read row by row from comma-separated values (0 for an empty
 * cell). Throws on a value that is not a number in 0..25 or on a count other than 625.
 */
class Board(str: String) {

    /**
     * A trailing comma or a blank entry makes toInt throw NumberFormatException before the range
     * check runs.
     */
    val values: IntArray = str.split(",").map { it.toInt() }.toIntArray()

    init {
        require(values.size == SIZE * SIZE && values.all { it in 0..SIZE }) { "Malformed board" }
    }

    override fun toString() = values.joinToString(",")

    companion object {
        const val BOX = 5
        const val SIZE = BOX * BOX
    }
}
