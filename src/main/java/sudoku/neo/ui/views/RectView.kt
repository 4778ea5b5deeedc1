/*
 * Forces a square view whose side is the smaller of the two offered sizes, passed back as EXACTLY
 * for both; an offer of 1080 by 600 gives 600 by 600.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

open class RectView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val min = min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY)
        )
    }
}
