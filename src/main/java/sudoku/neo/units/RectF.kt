/*
 * Point-in-rectangle test with inclusive edges, so border points count as hits.
 */
package sudoku.neo.units

import android.graphics.RectF

fun RectF.hit(x: Float, y: Float): Boolean =
    (x in left..right && y in top..bottom)
