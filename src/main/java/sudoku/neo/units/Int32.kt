/*
 * Maps a 1-based Int to entry this - 1 of IntTo32.list.
 */
package sudoku.neo.units

fun Int.to32(): String = IntTo32.list[this - 1]
