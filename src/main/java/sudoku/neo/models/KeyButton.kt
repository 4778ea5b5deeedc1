package sudoku.neo.models

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import sudoku.neo.enums.TypeButton

/**
 * One icon button of the keyboard; x and y are the top-left corner of its square, set on layout.
 */
class KeyButton(val typeButton: TypeButton, val icon: VectorDrawableCompat?, var isActive: Boolean) {
    /**
     * Both stay 0 until the first layout places the button.
     */
    var x = 0f
    var y = 0f
}
