/*
 * Key value, label and enabled flag; equals ignores pointF and rectF.
 */
package sudoku.neo.models

import android.graphics.PointF
import android.graphics.RectF

data class KeyItem(val value: Int, val name: String, val isEnabled: Boolean) {
    var pointF = PointF()
    var rectF = RectF()
}
