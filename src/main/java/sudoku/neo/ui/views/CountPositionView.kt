/*
 * Shows a 3×3 grid of small square buttons, with an empty centre, for picking where the timing
 * result is displayed, and saves the choice to GameplaySettingsManager.counterPosition. Each
 * ItemPositionView works out its own highlight in onDraw by comparing its position with that
 * shared setting, so it holds no selected flag of its own. A tap calls change, which writes the
 * new setting and then invalidates both the old and the new item so that only those two redraw.
 * Each item's position and text must be set before its first layout, because onSizeChanged uses
 * them to place the label.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import kotlin.math.min

import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.sdk27.coroutines.onClick

import sudoku.neo.R
import sudoku.neo.enums.CounterPosition
import sudoku.neo.units.GameplaySettingsManager

/*******************************
 *
 * 计时结果显示位置
 *
 * *****************************/
class CountPositionView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    //子项尺寸
    private val size = context.dip(60)
    /**
     * The item whose position matched the stored setting when the items were built, or else the
     * last one tapped; it stays null if no item matched.
     */
    private var currentView: ItemPositionView? = null

    //更改位置
    private fun change(item: ItemPositionView, value: CounterPosition) {
        //设置变量新值
        GameplaySettingsManager.counterPosition = value
        //刷新当前项显示
        currentView?.invalidate()
        //替换新项目
        currentView = item
        //刷新新项显示
        item.invalidate()
    }

    /**
     * Three horizontal rows stacked vertically give the grid, and the labels count 1 to 9 in
     * reading order.
     */
    init {
        orientation = VERTICAL
        linearLayout {
            customView<ItemPositionView> {
                //第一项
                position = CounterPosition.TopLeft
                text = "1"
                if (position == GameplaySettingsManager.counterPosition)
                    currentView = this
                // this@customView is the ItemPositionView being built, so each click sends that
                // item and its own position to change.
                onClick { change(this@customView, this@customView.position) }
                layoutParams = LayoutParams(size, size)
            }
            customView<ItemPositionView> {
                //第二项
                position = CounterPosition.TopCenter
                text = "2"
                if (position == GameplaySettingsManager.counterPosition)
                    currentView = this
                onClick { change(this@customView, this@customView.position) }
                layoutParams = LayoutParams(size, size)
            }
            customView<ItemPositionView> {
                //第三项
                position = CounterPosition.TopRight
                text = "3"
                if (position == GameplaySettingsManager.counterPosition)
                    currentView = this
                onClick { change(this@customView, this@customView.position) }
                layoutParams = LayoutParams(size, size)
            }
        }
        linearLayout {
            customView<ItemPositionView> {
                //第四项
                position = CounterPosition.MiddleLeft
                text = "4"
                if (position == GameplaySettingsManager.counterPosition)
                    currentView = this
                onClick { change(this@customView, this@customView.position) }
                layoutParams = LayoutParams(size, size)
            }
            // This placeholder view has the same square size, so the middle row's side items stay
            // lined up with the columns above and below.
            view {
                //第五项只占位
                layoutParams = LayoutParams(size, size)
            }
            customView<ItemPositionView> {
                //第六项
                position = CounterPosition.MiddleRight
                text = "6"
                if (position == GameplaySettingsManager.counterPosition)
                    currentView = this
                onClick { change(this@customView, this@customView.position) }
                layoutParams = LayoutParams(size, size)
            }
        }
        linearLayout {
            customView<ItemPositionView> {
                //第七项
                position = CounterPosition.BottomLeft
                text = "7"
                if (position == GameplaySettingsManager.counterPosition)
                    currentView = this
                onClick { change(this@customView, this@customView.position) }
                layoutParams = LayoutParams(size, size)
            }
            customView<ItemPositionView> {
                //第八项
                position = CounterPosition.BottomCenter
                text = "8"
                if (position == GameplaySettingsManager.counterPosition)
                    currentView = this
                onClick { change(this@customView, this@customView.position) }
                layoutParams = LayoutParams(size, size)
            }
            customView<ItemPositionView> {
                //第九项
                position = CounterPosition.BottomRight
                text = "9"
                if (position == GameplaySettingsManager.counterPosition)
                    currentView = this
                onClick { change(this@customView, this@customView.position) }
                layoutParams = LayoutParams(size, size)
            }
        }
    }

    class ItemPositionView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

        /**
         * These two colours swap between border and text to mark the selected item.
         */
        private val buttonColor = ContextCompat.getColor(context, R.color.keyButton)
        private val textColor = ContextCompat.getColor(context, R.color.keyText)

        /**
         * Both are assigned only in onSizeChanged, which has to run before onDraw reads them.
         */
        private lateinit var rectF: RectF
        private lateinit var pointF: PointF

        //边框画笔
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = buttonColor
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = context.dip(1).toFloat()
            // The shadow is a 5-pixel blur in the text colour with no offset, so it shows as a
            // glow around the button.
            setShadowLayer(5f, 0f, 0f, textColor)
        }

        //文字画笔
        private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            color = textColor
            alpha = 200
        }

        /**
         * Corner radius for drawRoundRect, which is separate from the 4dp inset used as a local
         * value in onSizeChanged.
         */
        private val radius = context.dip(6).toFloat()

        //位置
        var position: CounterPosition = CounterPosition.BottomRight
        //显示文本
        var text: String = "0"

        /**
         * Worked example at density 1 with a 60×60 view: the inset is 4, r = 52, the gap is 10.4,
         * the text size is 15.6 and the box spans 4 to 56. For TopLeft the label centre then lands
         * at (14.4, 14.4).
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            val radius = context.dip(4).toFloat()
            val r = min(width, height) - radius * 2
            val gapSize = r * 0.2F

            rectF = RectF(radius, radius, width - radius, height - radius)
            textPaint.textSize = r * 0.3F

            // The when branches cover eight positions with no else, so the label sits near the
            // edge or in the centre to match where the counter goes.
            val x = when (position) {
                CounterPosition.TopLeft, CounterPosition.MiddleLeft, CounterPosition.BottomLeft -> radius + gapSize
                CounterPosition.TopCenter, CounterPosition.BottomCenter -> width / 2F
                CounterPosition.TopRight, CounterPosition.MiddleRight, CounterPosition.BottomRight -> width - radius - gapSize
            }
            val y = when (position) {
                CounterPosition.TopLeft, CounterPosition.TopCenter, CounterPosition.TopRight -> radius + gapSize
                CounterPosition.MiddleLeft, CounterPosition.MiddleRight -> height / 2F
                CounterPosition.BottomLeft, CounterPosition.BottomCenter, CounterPosition.BottomRight -> height - radius - gapSize
            }
            val rect = Rect()
            textPaint.getTextBounds(text, 0, text.length, rect)
            // For glyphs above the baseline exactCenterY is negative, so subtracting it moves the
            // baseline down until the glyph's middle sits on y.
            pointF = PointF(x, y - rect.exactCenterY())
        }

        /**
         * The colours are chosen again on every draw from the shared setting, which is why calling
         * invalidate is enough to update the highlight after a change.
         */
        override fun onDraw(canvas: Canvas) {
            //改变颜色
            if (position == GameplaySettingsManager.counterPosition) {
                paint.color = textColor
                textPaint.color = buttonColor
            } else {
                paint.color = buttonColor
                textPaint.color = textColor
            }
            canvas.apply {
                drawRoundRect(rectF, radius, radius, paint)
                drawText(text, pointF.x, pointF.y, textPaint)
                // Drawing is done on the canvas above, so the call to View.onDraw adds nothing to
                // this view's output.
                super.onDraw(canvas)
            }
        }

    }
}
