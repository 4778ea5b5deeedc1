/*
 * Orientation choices: automatic, or fixed to landscape or portrait.
 */
package sudoku.neo.enums

enum class OrientationDevice {
    Auto,
    Landscape,
    Portrait
}
