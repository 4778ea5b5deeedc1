/*
 * One draft mark: its number, its visibility, and its drawn position.
 */
package sudoku.neo.models

import android.graphics.PointF

class DraftItem(val value: Int, var isShow: Boolean = false) {
    var point = PointF()
}
