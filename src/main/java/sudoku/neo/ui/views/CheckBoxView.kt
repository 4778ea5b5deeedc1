/*
 * A vertical card with a round, tappable marker above a title and a description. Tapping the
 * marker flips its checked state, redraws it, passes the new state to the callback set through
 * onCheck and plays a short press animation. The checked state is held only in the inner Marker
 * view. Marker draws a ring and, when checked, a filled disc inside the ring. setCheck changes the
 * state without calling the callback.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.setHorizontalPadding
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.setVerticalPadding
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import sudoku.neo.R
import sudoku.neo.units.scale
import kotlin.math.min

class CheckBoxView constructor(context: Context) : _LinearLayout(context) {

  private val marker = Marker(context)
  private lateinit var titleView: TextView
  private lateinit var descriptionView: TextView
  /**
   * Stays null until onCheck is called; taps before then still toggle the marker but notify no
   * one.
   */
  private var onCheckCallback: ((Boolean) -> Unit)? = null

  init {

    orientation = VERTICAL
    gravity = Gravity.CENTER_HORIZONTAL
    setVerticalPadding(dip(24))
    setHorizontalPadding(dip(12))

    addView(marker, LinearLayout.LayoutParams(dip(60), dip(60)))

    titleView = textView {
      text = ""
      textSize = 20f
      typeface = ResourcesCompat.getFont(context, R.font.regular)
      setTextColorResource(R.color.cellStaticFontColor)
      gravity = Gravity.CENTER_HORIZONTAL
      setVerticalPadding(dip(12))
    }

    descriptionView = textView {
      text = ""
      textSize = 16f
      typeface = ResourcesCompat.getFont(context, R.font.light)
      setTextColorResource(R.color.cellStaticFontColor)
      gravity = Gravity.CENTER_HORIZONTAL
    }

    // Toggle on tap, notify the listener and play a short press animation
    marker.onClick {
      // setCheck invalidates the marker, so it redraws with the new state, and the callback then
      // receives the value after the toggle.
      setCheck(!isCheck())
      onCheckCallback?.invoke(isCheck())
      // Sets the scale to .8, then animates it back to 1 over 100 ms.
      marker.scale = .8f
      marker.animate().scale(1f).setDuration(100).start()
    }

  }

  fun setInfo(title: String, description: String) {

    titleView.text = title
    descriptionView.text = description
  }

  fun setInfo(titleRes: Int, descriptionRes: Int) {

    titleView.textResource = titleRes
    descriptionView.textResource = descriptionRes
  }

  fun isCheck(): Boolean {

    return marker.check
  }

  /**
   * Only taps notify the onCheck callback; setting the state here does not.
   */
  fun setCheck(value: Boolean) {

    marker.check = value
    marker.invalidate()
  }

  /**
   * Replaces any earlier callback, so only one listener is kept.
   */
  fun onCheck(update: (Boolean) -> Unit) {

    onCheckCallback = update
  }

  private inner class Marker(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val borderColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
    private val fillColor = ContextCompat.getColor(context, R.color.cellHelpBackground)
    private val borderStroke = context.dip(3).toFloat()
    private val paintBorder = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintFill = Paint(Paint.ANTI_ALIAS_FLAG)
    private var borderRadius = 0f
    private var fillRadius = 0f
    private var centerX = 0f
    private var centerY = 0f
    var check: Boolean = false

    init {

      paintBorder.color = borderColor
      paintBorder.style = Paint.Style.STROKE
      paintBorder.strokeWidth = borderStroke

      paintFill.color = fillColor
      paintFill.style = Paint.Style.FILL
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
      super.onSizeChanged(w, h, oldw, oldh)

      centerX = w / 2f
      centerY = h / 2f
      // For the 60dp marker with a 3dp stroke, the center is at 30dp. The border radius is 30 -
      // 1.5 = 28.5dp, which keeps the stroke inside the bounds. The fill radius is 30 - 6 = 24dp,
      // which leaves a gap between the disc and the ring.
      borderRadius = min(centerX, centerY) - borderStroke / 2
      fillRadius = min(centerX, centerY) - borderStroke * 2
    }

    override fun onDraw(canvas: Canvas) {

      canvas.drawCircle(centerX, centerY, borderRadius, paintBorder)

      if (check) {
        canvas.drawCircle(centerX, centerY, fillRadius, paintFill)
      }

      super.onDraw(canvas)
    }
  }
}
