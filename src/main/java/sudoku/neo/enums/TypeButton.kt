/*
 * Kinds of game action buttons: back, restart, draft, clear, help, share.
 */
package sudoku.neo.enums

enum class TypeButton {
    Back, Restart, Draft, Clear, Help, Share
}
