/*
 * A LinearLayout that sets its own orientation each time its size changes, and logs each size
 * change and measure pass.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout

class BaseLayout constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Wider than tall gives a horizontal row; a square or taller size gives a vertical column.
    orientation = if (w > h) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
    Log.i("BaseLayout", "onSizeChanged")
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    Log.i("BaseLayout", "onMeasure")
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }
}
