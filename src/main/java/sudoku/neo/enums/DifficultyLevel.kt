/*
 * Difficulty levels, each carrying a count that falls from 460 to 200.
 */
package sudoku.neo.enums

enum class DifficultyLevel(val count: Int) {
    Simplest(460), Easy(380), Medium(320), Hard(260), Pro(200)
}
