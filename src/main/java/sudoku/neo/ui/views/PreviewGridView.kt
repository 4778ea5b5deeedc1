/*
 * Draws a read-only 25 by 25 board preview from a fixed set of Cell objects. setCells copies
 * values and state flags into those cells and invalidates the view. onSizeChanged precomputes each
 * cell's rectangle and text anchor, and builds the three grid-line paths. onDraw paints from those
 * stored values, so it relies on the rectF and point that onSizeChanged assigns. Cells are stored
 * by column: map[x] is the x-th column from the left, and its y-th entry is the y-th row from the
 * top.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import org.jetbrains.anko.dip
import sudoku.neo.R
import sudoku.neo.models.Cell
import sudoku.neo.units.GameplaySettingsManager
import sudoku.neo.units.to32

class PreviewGridView(context: Context, attrs: AttributeSet? = null) : RectView(context, attrs) {
    /**
     * Fraction of the cell side used as the text size; at cellSize 15.52 the text is about 12.4
     * px.
     */
    private val coefficientTextSize = .8f

    // 25x25 grid split into 5x5 blocks
    private val map = MutableList(25) { MutableList(25) { Cell() } }
    /**
     * Holds the same Cell objects as map, in column order, so list index 27 is map[1][2], the
     * second column and third row; setCells writes through it.
     */
    private val list = map.flatten()

    /**
     * Also used as the color of all three line paints.
     */
    private val cellSelectBackground = ContextCompat.getColor(context, R.color.cellSelectBackground)
    private val cellStaticFontColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
    private val cellFieldFontColor = ContextCompat.getColor(context, R.color.cellFieldFontColor)
    private val cellAlarmBackground = ContextCompat.getColor(context, R.color.cellAlarmBackground)
    private val cellAlarmFontColor = ContextCompat.getColor(context, R.color.cellAlarmFontColor)
    private val cellHelpBackground = ContextCompat.getColor(context, R.color.cellHelpBackground)
    private val cellHelpFontColor = ContextCompat.getColor(context, R.color.cellHelpFontColor)

    /**
     * One paint reused for every cell background; onDraw reassigns its color for each cell.
     */
    private val cellPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            style = Paint.Style.FILL_AND_STROKE
        }

    private val cellTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            textAlign = Paint.Align.CENTER
            typeface = ResourcesCompat.getFont(context, R.font.light)
        }

    /**
     * Three stroke weights: thin lines between ordinary cells, medium lines on block boundaries,
     * and the thickest for the outer frame.
     */
    private val linePathLightPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                color = cellSelectBackground
                style = Paint.Style.STROKE
                strokeWidth = .6f * context.dip(1)
            }

    private val linePathStrongPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                color = cellSelectBackground
                style = Paint.Style.STROKE
                strokeWidth = 1f * context.dip(1)
            }


    private val linePathBorderPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                color = cellSelectBackground
                style = Paint.Style.STROKE
                strokeWidth = 1.3f * context.dip(1)
            }

    private val linePathLight = Path()
    private val linePathStrong = Path()
    private val linePathBorder = Path()


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val offset = context.dip(4).toFloat()
        // The grid is square and sized from width alone, with an offset margin on each side.
        // Example: width 420 px at offset 16 px gives gridSize 388 and cellSize 15.52.
        val gridSize = width - offset * 2
        val cellSize = gridSize / 25

        // The paths are rebuilt on every size change; without reset the new lines would be
        // appended to the old ones.
        linePathLight.reset()
        linePathStrong.reset()
        linePathBorder.reset()

        // The frame sits 1 dip outside the grid on each side, so the outer cells do not overlap
        // it.
        linePathBorder.addRect(
            RectF(
                offset - context.dip(1),
                offset - context.dip(1),
                offset + gridSize + context.dip(1),
                offset + gridSize + context.dip(1)
            ), Path.Direction.CCW
        )

        for (i in 1 until 25) {
            val p = offset + i * cellSize
            if (i % 5 == 0) {
                linePathStrong.moveTo(p, offset)
                linePathStrong.lineTo(p, offset + gridSize)
                linePathStrong.moveTo(offset, p)
                linePathStrong.lineTo(offset + gridSize, p)
            } else {
                linePathLight.moveTo(p, offset)
                linePathLight.lineTo(p, offset + gridSize)
                linePathLight.moveTo(offset, p)
                linePathLight.lineTo(offset + gridSize, p)
            }
        }

        val halfCell = cellSize / 2f
        cellTextPaint.textSize = cellSize * coefficientTextSize

        // Bounds of the glyph "0" at the final text size, used to centre the digits vertically.
        val r = Rect()
            .also { cellTextPaint.getTextBounds("0", 0, 1, it) }

        // x walks the columns, which set the horizontal position, and y walks the rows.
        map.forEachIndexed { x, row ->
            val left = offset + x * cellSize
            val right = left + cellSize
            val cx = left + halfCell
            row.forEachIndexed { y, cell ->
                val top = offset + y * cellSize
                val bottom = top + cellSize
                // The glyph bounds lie above the baseline, so exactCenterY is negative; with top
                // -10 and bottom 0 it is -5, which puts the baseline 5 px below the cell centre
                // and centres the glyph.
                val cy = top + halfCell - r.exactCenterY()
                cell.point = PointF(cx, cy)
                cell.rectF = RectF(left, top, right, bottom)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        map.forEach { row ->
            row.forEach { cell ->
                if (GameplaySettingsManager.error && cell.isError && !cell.isHelp) {
                    cellPaint.color = cellAlarmBackground
                    cellTextPaint.color = cellAlarmFontColor
                } else if (cell.isHelp) {
                    cellPaint.color = cellHelpBackground
                    cellTextPaint.color = cellHelpFontColor
                } else if (cell.isStatic) {
                    cellPaint.color = Color.TRANSPARENT
                    cellTextPaint.color = cellStaticFontColor
                } else {
                    cellPaint.color = Color.TRANSPARENT
                    cellTextPaint.color = cellFieldFontColor
                }

                // A fill is drawn for every cell, but it is transparent for static and editable
                // cells.
                canvas.drawRect(cell.rectF, cellPaint)

                // A value of 0 means an empty cell and draws no text.
                if (cell.value != 0)
                    canvas.drawText(cell.value.to32(), cell.point.x, cell.point.y, cellTextPaint)
            }
        }

        // The lines are drawn after all cells so the cell fills never cover them.
        canvas.drawPath(linePathLight, linePathLightPaint)
        canvas.drawPath(linePathStrong, linePathStrongPaint)
        canvas.drawPath(linePathBorder, linePathBorderPaint)
        super.onDraw(canvas)
    }

    /**
     * Copies value and the three flags by index into the existing cells, keeping the geometry from
     * onSizeChanged; a shorter input leaves the remaining cells unchanged, and more than 625
     * entries throws IndexOutOfBoundsException.
     */
    fun setCells(_list: List<Cell>) {
        _list.forEachIndexed { index, it ->
            val v = list[index]
            v.value = it.value
            v.isStatic = it.isStatic
            v.isError = it.isError
            v.isHelp = it.isHelp
        }
        invalidate()
    }
}
