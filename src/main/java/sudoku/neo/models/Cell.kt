package sudoku.neo.models

import android.graphics.PointF
import android.graphics.RectF

class Cell {
    // in game play
    var value = 0
    /**
     * Twenty-five draft slots, values 1 to 25, all hidden at first.
     */
    var drafts: List<DraftItem>
    var baseValue = 0
    var isStatic = false
    var isError = false
    var isHelp = false

    // in surface
    var point = PointF()
    /**
     * Screen bounds of this cell, set when it is drawn on the surface.
     */
    var rectF = RectF()

    init {
        drafts = (1..25).map { DraftItem(it, false) }
    }
}
