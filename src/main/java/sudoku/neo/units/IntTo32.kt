package sudoku.neo.units

/**
 * 9 digits plus 16 letters make 25 labels; index i labels value i + 1.
 */
object IntTo32 {
    /**
     * Labels for 1..25 at indexes 0..24: "1".."9" then "A".."P", also the digits of base 32.
     */
    val list = ('1'..'9').map { it.toString() } + ('A'..'P').map { it.toString() }
}
