package sudoku.neo.units

/**
 * Packs a clue string of 625 one-character labels ("0" for an empty cell, else a label of
 * [IntTo32]) into a short code that a URI host may carry: lowercase letters and digits only, since
 * hosts are case-insensitive.
 *
 * Each cell becomes one bit, 0 for empty, or 1 followed by five bits of the label's index (0..24).
 * The bits are written five at a time as the base-32 digits "0".."9", "a".."v".
 */
object MyBaseCoder {

    /**
     * A 25 by 25 grid; decode stops after exactly this many cells.
     */
    private const val CELLS = 625
    private const val DIGITS = "0123456789abcdefghijklmnopqrstuv"

    fun encode(str: String): String {
        val bits = StringBuilder()
        for (c in str) {
            if (c == '0') {
                bits.append('0')
                continue
            }
            // '0' never reaches this point, since it is not a label.
            val index = IntTo32.list.indexOf(c.toString())
            require(index >= 0) { "Not a label: $c" }
            // For example, label "A" is index 9, written as 1 01001.
            bits.append('1').append(index.toString(2).padStart(5, '0'))
        }
        // Pads to whole digits; 7 bits become 10, which is two digits.
        while (bits.length % 5 != 0) bits.append('0')
        // For example, 00000 gives "0" and 11111 gives "v".
        return bits.chunked(5).joinToString("") { DIGITS[it.toInt(2)].toString() }
    }

    /**
     * Throws when the code holds a character that is not a digit of the code, is too short or too
     * long for 625 cells, or names a label that does not exist.
     */
    fun decode(str: String): String {
        val bits = str.map {
            // Upper case decodes too, because a host may come back in any case.
            val digit = DIGITS.indexOf(it.lowercaseChar())
            require(digit >= 0) { "Not a code digit: $it" }
            digit.toString(2).padStart(5, '0')
        }.joinToString("")
        val result = StringBuilder()
        var i = 0
        while (result.length < CELLS) {
            require(i < bits.length) { "Code too short" }
            if (bits[i++] == '0') {
                result.append('0')
                continue
            }
            // A set flag needs its five label bits after it.
            require(i + 5 <= bits.length) { "Code too short" }
            // Five bits can reach 31, but only indexes 0..24 exist; a larger one throws
            // IndexOutOfBoundsException.
            result.append(IntTo32.list[bits.substring(i, i + 5).toInt(2)])
            i += 5
        }
        // Only the zero padding of the last digit may remain.
        require(bits.length - i < 5 && bits.substring(i).all { it == '0' }) { "Code too long" }
        return result.toString()
    }
}
