/*
 * Eight counter placements: corners and edge midpoints, with no centre.
 */
package sudoku.neo.enums

enum class CounterPosition {
    TopLeft, TopCenter, TopRight, MiddleLeft, MiddleRight, BottomLeft, BottomCenter, BottomRight
}
