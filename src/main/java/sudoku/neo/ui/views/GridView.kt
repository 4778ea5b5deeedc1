/*
 * Renders and edits a 25×25 sudoku board made of 5×5 blocks. It also handles taps, digit and draft
 * input, hints, conflict marking and the completion check. The same Cell objects are shared by
 * `map` (25 columns of 25 cells), its flattened copy `list` and the 25 `blocks`, so a change made
 * through any of them shows in the others. `onSizeChanged` must run before drawing or hit-testing,
 * because it gives every cell and draft its `rectF` and text `point`. Each editing method changes
 * the selected cell, calls `checkErrors`, notifies the registered callbacks and then calls
 * `invalidate` to redraw.
 */
package sudoku.neo.ui.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import org.jetbrains.anko.dip

import sudoku.neo.R
import sudoku.neo.models.Cell
import sudoku.neo.models.DraftItem
import sudoku.neo.units.GameplaySettingsManager
import sudoku.neo.units.VibrationManager
import sudoku.neo.units.to32

class GridView(context: Context, attrs: AttributeSet? = null) : GestureDetectorView(context) {
    /**
     * A cell's value digit is drawn at 80% of the cell side, so a 42 px cell gets a text size of
     * 33.6 px.
     */
    private val coefficientTextSize = 0.80f
    /**
     * Draft digits use 18% of the cell side, which is small enough for a 5×5 grid of drafts to fit
     * in one cell.
     */
    private val coefficientDraftSize = 0.18f
    /**
     * In onSizeChanged the first index gives the screen column (x) and the second the row (y), so
     * map[3][7] is the fourth column, eighth row.
     */
    private var map = List(25) { List(25) { Cell() } }
    /**
     * Holds the same Cell objects in column-major order, so the cell at column x and row y is at
     * index x * 25 + y.
     */
    private var list = map.flatten()
    /**
     * Block i covers columns (i / 5) * 5 until + 5 and rows (i % 5) * 5 until + 5. For example, i
     * = 7 gives columns 5–9 and rows 10–14, and its item j = 12 is map[7][12].
     */
    private var blocks = List(25) { i ->
        val px = (i / 5) * 5
        val py = (i % 5) * 5
        List(25) { j ->
            map[(j / 5) + px][(j % 5) + py]
        }
    }
    private val cellSelectBackground = ContextCompat.getColor(context, R.color.cellSelectBackground)
    private val cellSelectFontColor = ContextCompat.getColor(context, R.color.cellSelectFontColor)
    private val cellHintBackground = ContextCompat.getColor(context, R.color.cellHintBackground)
    private val cellHintFontColor = ContextCompat.getColor(context, R.color.cellHintFontColor)
    private val cellStaticBackground = ContextCompat.getColor(context, R.color.cellStaticBackground)
    private val cellStaticFontColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
    private val cellFieldBackground = ContextCompat.getColor(context, R.color.cellFieldBackground)
    private val cellFieldFontColor = ContextCompat.getColor(context, R.color.cellFieldFontColor)
    private val cellAlarmBackground = ContextCompat.getColor(context, R.color.cellAlarmBackground)
    private val cellAlarmFontColor = ContextCompat.getColor(context, R.color.cellAlarmFontColor)
    private val cellLikeBackground = ContextCompat.getColor(context, R.color.cellLikeBackground)
    private val cellLikeFontColor = ContextCompat.getColor(context, R.color.cellLikeFontColor)
    private val cellHelpBackground = ContextCompat.getColor(context, R.color.cellHelpBackground)
    private val cellHelpFontColor = ContextCompat.getColor(context, R.color.cellHelpFontColor)
    /**
     * FILL_AND_STROKE fills the cell rectangles, and the same paint is reused later for the hint
     * circle.
     */
    private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
    }
    private val cellTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        typeface = ResourcesCompat.getFont(context, R.font.light)
    }
    private val draftTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        typeface = ResourcesCompat.getFont(context, R.font.regular)
    }
    private val gridSectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cellFieldBackground
        style = Paint.Style.FILL
        // Setting alpha after color overrides the colour's own alpha, so the shading blocks are
        // drawn at 150/255 opacity.
        alpha = 150
    }
    private val linePathLightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cellSelectBackground
        style = Paint.Style.STROKE
        strokeWidth = context.dip(1) * 0.5f
    }
    private val linePathStrongPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cellSelectBackground
        style = Paint.Style.STROKE
        strokeWidth = context.dip(1) * 1.2f
    }
    /**
     * Clearing the selection also clears its coordinates. The coordinates themselves are only
     * assigned in onTouch, so they never point at a cell that is no longer selected.
     */
    private var selectCell: Cell? = null
        set(value) {
            field = value
            if (value == null) selectCellPoint = null
        }
    /**
     * x is the first map index and y the second, matching the layout in onSizeChanged.
     */
    private var selectCellPoint: Point? = null
    private var onCompleteCallback: (() -> Unit)? = null
    private var onChangeCallback: (() -> Unit)? = null
    /**
     * The digit used for same-value highlighting in onDraw. A value of 0 highlights nothing.
     */
    private var selectValue = 0
    /**
     * At rest this is 255. It only drops while checkErrors runs its flash animation, and onDraw
     * uses it as the alpha of error-cell backgrounds.
     */
    private var animationError = 255
    /**
     * Non-null only while the hint circle animation from setHelp is running.
     */
    private var animationHelpPoint: PointF? = null
    private var animationHelpRadius: Float = 0f

    fun onComplete(callback: () -> Unit) {
        onCompleteCallback = callback
    }

    fun onChange(callback: () -> Unit) {
        onChangeCallback = callback
    }

    /**
     * Writing the same digit the cell already holds clears it to 0, so a second tap on a digit
     * undoes the first. Static cells are left unchanged, but the selection callback and redraw
     * still run.
     */
    fun setItemValue(value: Int) {
        selectValue = value

        selectCell?.let {
            if (it.isStatic) return@let

            it.value = if (it.value == value) 0
            else value


            // Conflicts are recomputed before the draft clean-up, so that step can see whether the
            // new digit clashes.
            checkErrors()


            // A value that clashes with nothing hides that digit's draft in every cell of the same
            // column (map[point.x]), the same row (index point.y of every column) and the same
            // block, including the cell itself.
            if (!it.isError) {
                selectCellPoint?.let { point ->
                    map[point.x].forEach { cell ->
                        cell.drafts.firstOrNull { it.value == value }?.isShow = false
                    }
                    map.forEach { cells ->
                        cells[point.y].drafts.firstOrNull { it.value == value }?.isShow = false
                    }
                }
                blocks.forEach { items ->
                    if (items.indexOf(it) > -1) {
                        items.forEach { item ->
                            item.drafts.firstOrNull { it.value == value }?.isShow = false
                        }
                    }
                }
            }


            // The change callback fires only when a non-static cell is selected. The selection
            // callback below fires on every call, even with nothing selected.
            onChangeCallback?.invoke()
        }
        onSelectCellCallback?.invoke(selectCell)
        invalidate()
    }

    /**
     * Toggles draft `value` in the selected empty cell. A cell that already holds a digit triggers
     * a 200 ms vibration and is left unchanged. If the cell has no draft with that value, nothing
     * changes.
     */
    fun setDraftValue(value: Int) {
        selectValue = value

        selectCell?.let {

            if (it.value != 0) {
                VibrationManager.run(context, 200L)
                return@let
            }


            // This check comes after the value check, so a static cell holding a digit still
            // vibrates.
            if (it.isStatic) return@let

            it.drafts.firstOrNull { it.value == value }?.let { draft ->
                if (draft.isShow) {
                    draft.isShow = false
                    onChangeCallback?.invoke()
                } else {
                    // A draft can be shown only if no cell in its column, row or block already
                    // holds that digit. For example, a 4 anywhere in the same row blocks draft 4.
                    var isError = false

                    // With no recorded coordinates, only the block check below runs.
                    selectCellPoint?.let { point ->
                        isError = map[point.x].any { it.value == selectValue } || map.any { it[point.y].value == selectValue }
                    }

                    if (!isError) {
                        blocks.forEach { items ->
                            if (items.indexOf(it) > -1) {
                                items.forEach { item ->
                                    if (item.value == selectValue) isError = true
                                }
                            }
                        }
                    }

                    // A rejected draft gives a 400 ms vibration and stays hidden, and the change
                    // callback is not fired.
                    if (isError) VibrationManager.run(context, 400L)
                    else {
                        draft.isShow = true
                        onChangeCallback?.invoke()
                    }
                }
            }
        }
        onSelectCellCallback?.invoke(selectCell)
        invalidate()
    }

    /**
     * Reveals the solution digit of one cell and locks it as a static hint cell. It returns false
     * only when every cell is already static, and even then it still rechecks errors and fires the
     * change callback.
     */
    fun setHelp(): Boolean {
        var result = false


        // shuffled() returns a new random ordering, so the fallback picks a random empty editable
        // cell. If there is none, it picks a random editable cell that already holds a digit. A
        // current selection always takes priority.
        val cell = list.shuffled().let { items ->
            selectCell ?: items.firstOrNull { it.value == 0 && !it.isStatic } ?: items.firstOrNull { !it.isStatic }
        }

        cell?.let {
            // The cell becomes static, so later taps cannot select it and clearItemValue cannot
            // erase it.
            it.value = it.baseValue
            it.isHelp = true
            it.isStatic = true
            selectCell = null

            animationHelpPoint = PointF(it.rectF.centerX(), it.rectF.centerY())

            // The circle radius grows from 0.4 to 1.1 times the cell width over 150 ms. REVERSE
            // with one repeat then shrinks it back, for 300 ms in total, before onAnimationEnd
            // removes it.
            ValueAnimator.ofFloat(0.4f, 1.1f).apply {
                addUpdateListener { animation ->
                    animationHelpRadius = it.rectF.width() * animation.animatedValue as Float
                    invalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        animationHelpPoint = null
                        invalidate()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
                duration = 150
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 1
            }.start()

            result = true
        }

        // This runs after the cell has its solution digit, so any conflict it now has with wrong
        // user entries is marked.
        checkErrors()


        // Unlike setItemValue, this uses the solution digit and hides matching drafts whether or
        // not the cell is now in error. It finds the cell's column through map and uses `idx` as
        // its row index in every column.
        cell?.let {
            map.forEachIndexed { index, items ->
                val idx = items.indexOf(it)

                if (idx >= 0) {
                    items.forEach {
                        it.drafts.firstOrNull { it.value == cell.baseValue }?.isShow = false
                    }

                    map.forEachIndexed { i, _ ->
                        map[i][idx].drafts.firstOrNull { it.value == cell.baseValue }?.isShow = false
                    }
                }
            }

            // A cell lies in exactly one block, so firstOrNull finds it.
            blocks.firstOrNull { it.contains(cell) }?.forEach { item ->
                item.drafts.firstOrNull { it.value == cell.baseValue }?.isShow = false
            }
        }

        onChangeCallback?.invoke()


        invalidate()


        return result
    }

    /**
     * Erases the selected cell in stages. A digit is removed first. Once the cell is empty, a
     * later call hides all its shown drafts. A call on an empty cell with no drafts shown only
     * drops the selection.
     */
    fun clearItemValue() {
        selectValue = 0

        selectCell?.let {
            // Static cells cannot be cleared; the return skips the callback, checkErrors and
            // invalidate below.
            if (it.isStatic) {
                selectCell = null
                return
            }


            if (it.value == 0) {
                val show = it.drafts.firstOrNull { it.isShow }
                if (show != null) {
                    it.drafts.forEach {
                        it.isShow = false
                    }

                    onChangeCallback?.invoke()
                } else {
                    selectCell = null
                }
            } else {
                // The error flag is cleared here right away. checkErrors below also recomputes the
                // flags of the cells this one clashed with.
                it.value = 0
                it.isError = false

                onChangeCallback?.invoke()
            }
        }

        // This runs whenever nothing is selected or the cell is not static, including after the
        // selection was dropped above. In that case the callback receives null.
        onSelectCellCallback?.invoke(selectCell)
        checkErrors()
        invalidate()
    }

    /**
     * Recomputes every cell's error flag from scratch by comparing each nonzero digit with the
     * cells after it in the same column, row and block. Each clashing pair is marked on both
     * sides. Empty cells never count as errors.
     */
    private fun checkErrors() {
        // Empty and erroneous cells are counted together. For example, typing into an empty cell a
        // digit that duplicates a cell in its row raises the count from 1 to 2, because both cells
        // are now errors, which triggers the alert below.
        val errorBefore = list.filter { it.value == 0 || it.isError }.size

        // All flags are reset first, so a conflict removed by the latest edit stops being marked.
        map.forEach {
            it.forEach {
                it.isError = false
            }
        }

        (map.indices).forEach { i ->
            (map.indices).forEach { j ->
                map[i][j].let { cell1 ->
                    if (cell1.value != 0) {
                        (j + 1..map.lastIndex).forEach { index ->
                            map[i][index].let { cell2 ->
                                if (cell1.value == cell2.value) {
                                    cell1.isError = true
                                    cell2.isError = true
                                }
                            }
                        }
                        ((i + 1..map.lastIndex)).forEach { index ->
                            map[index][j].let { cell2 ->
                                if (cell1.value == cell2.value) {
                                    cell1.isError = true
                                    cell2.isError = true
                                }
                            }
                        }
                    }
                }
            }
        }

        // Blocks are checked on their own because two cells in a block can clash without sharing a
        // row or column.
        blocks.forEach { items ->
            items.forEachIndexed { index, cell1 ->
                if (cell1.value != 0) {
                    (index + 1..items.lastIndex).forEach { i ->
                        items[i].let { cell2 ->
                            if (cell1.value == cell2.value) {
                                cell1.isError = true
                                cell2.isError = true
                            }
                        }
                    }
                }
            }
        }


        // The vibration and flash only happen when the error setting is on. Error flags are
        // computed either way.
        if (GameplaySettingsManager.error) {
            val errorAfter = list.filter { it.value == 0 || it.isError }.size

            if (errorBefore < errorAfter) {
                VibrationManager.run(context, 500L)
                // The error-cell alpha ramps from 0 to 255 in 100 ms. REVERSE with 3 repeats runs
                // four passes, about 400 ms, and onAnimationEnd restores 255 in case the last
                // frame stopped short.
                ValueAnimator.ofInt(0, 255).apply {
                    addUpdateListener {
                        animationError = it.animatedValue as Int
                        invalidate()
                    }

                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            animationError = 255
                            invalidate()
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationStart(animation: Animator) {}
                    })
                    duration = 100
                    repeatMode = ValueAnimator.REVERSE
                    repeatCount = 3
                }.start()
            }
        }


        // The completion callback fires every time a check finds the board full and conflict-free,
        // so callers may receive it more than once.
        if (list.none { it.value == 0 || it.isError }) {
            onCompleteCallback?.invoke()
        }
    }


    //section - handler
    private var onSelectCellCallback: ((item: Cell?) -> Unit)? = null


    fun onSelectCell(callback: (item: Cell?) -> Unit) {
        onSelectCellCallback = callback
    }


    /**
     * The cell under the finger at ACTION_DOWN. A tap only counts if ACTION_UP lands on the same
     * cell, so drags that cross cells are ignored.
     */
    private var touchDownCell: Cell? = null


    /**
     * The superclass sees every event first. Returning true keeps this view receiving the rest of
     * the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        onTouch(event)
        invalidate()
        return true
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are acted on. Other actions, including extra pointers, just
     * cause a redraw.
     */
    private fun onTouch(event: MotionEvent): Boolean {
        val zoom = getScaleFactor()
        val translate = getTranslateFactor()
        val ox = translate.x
        val oy = translate.y

        // The pan offset and zoom are undone so the touch point is in the same coordinates as
        // cell.rectF. For example, with zoom 2, translate.x 100 and event.x 300, x is 100.
        val x = (event.x - ox) / zoom
        val y = (event.y - oy) / zoom

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The comparisons are strict, so a touch exactly on a grid line hits no cell.
                touchDownCell = list.firstOrNull {
                    it.rectF.left < x && it.rectF.right > x && it.rectF.top < y && it.rectF.bottom > y
                }
            }

            MotionEvent.ACTION_UP -> {
                val cell = list.firstOrNull {
                    it.rectF.left < x && it.rectF.right > x && it.rectF.top < y && it.rectF.bottom > y
                }


                if (cell != null && touchDownCell == cell) {
                    // Tapping a cell toggles the highlighted digit: a 5 highlights all 5s, and
                    // tapping a 5 again while 5 is already highlighted clears it. Empty cells set
                    // it to 0.
                    selectValue = if (selectValue != cell.value) cell.value
                    else 0

                    if (selectCell == cell) {
                        selectCell = null
                    } else if (!cell.isStatic) {
                        selectCell = cell

                        // The tapped cell is in exactly one column list, which gives its x. Its
                        // position in that list gives its y.
                        map.forEach { items ->
                            if (items.contains(cell))
                                selectCellPoint = Point(map.indexOf(items), items.indexOf(cell))
                        }
                    } else {
                        selectCell = null
                    }
                    onSelectCellCallback?.invoke(selectCell)
                }
            }
        }

        invalidate()
        return true
    }


    //section - draw
    private var offset = PointF()
    private val linePathLight = Path()
    private val linePathStrong = Path()
    private val gridSection = Path()

    /**
     * Builds the cached paths and the geometry of every cell from the view size. Touch hit-testing
     * and drawing both rely on the cell rectangles and text points set here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val indent = context.dip(2).toFloat()
        // The board is a square that fits the shorter side minus a 5 dp margin on each side. For
        // example, at width 1080, height 1500 and dip(5) = 15, size is 1050, offset is (15, 225),
        // cells are 42 px and blocks 210 px.
        val size = StrictMath.min(width, height) - context.dip(5) * 2
        offset = PointF((width - size) / 2f, (height - size) / 2f)
        val cellSize = size.toFloat() / 25
        val blockSize = size.toFloat() / 5

        gridSection.apply {
            reset()
            fillType = Path.FillType.EVEN_ODD
            // Even indices 0, 2, …, 24 give 13 of the 25 blocks. Because a row has 5 blocks, an
            // odd number, this forms a checkerboard: i = 2 is block column 2 of row 0, and i = 6
            // is column 1 of row 1.
            for (i in 0..24 step 2) {
                val areaX = offset.x + i % 5 * blockSize
                val areaY = offset.y + i / 5 * blockSize
                addRect(
                        RectF(areaX, areaY, areaX + blockSize, areaY + blockSize),
                        Path.Direction.CCW
                )
            }
        }

        linePathLight.reset()
        linePathStrong.reset()
        // The outer frame ends at width - offset.x, which equals offset.x + size, so it lines up
        // with the grid.
        linePathStrong.addRect(
                RectF(
                        offset.x, offset.y,
                        width - offset.x, height - offset.y
                ),
                Path.Direction.CCW
        )
        // Every fifth line is a block border and goes into the thicker path. The 24 inner lines
        // split into 4 thick and 20 thin in each direction.
        for (i in 1..24) {
            val xInset = i * cellSize + offset.x
            val yInset = i * cellSize + offset.y

            if (i % 5 == 0) {
                linePathStrong.moveTo(xInset, offset.y)
                linePathStrong.lineTo(xInset, h - offset.y)
                linePathStrong.moveTo(offset.x, yInset)
                linePathStrong.lineTo(w - offset.x, yInset)
            } else {
                linePathLight.moveTo(xInset, offset.y)
                linePathLight.lineTo(xInset, h - offset.y)
                linePathLight.moveTo(offset.x, yInset)
                linePathLight.lineTo(w - offset.x, yInset)
            }
        }

        val coefficientOffset = cellSize / 2f
        val cellTextSize = cellSize * coefficientTextSize
        val draftTextSize = cellSize * coefficientDraftSize

        cellTextPaint.textSize = cellTextSize
        draftTextPaint.textSize = draftTextSize

        // The bounds of "0" are used to centre every digit vertically. The top is negative above
        // the baseline, so subtracting exactCenterY moves the baseline down by half the glyph
        // height.
        val boundsDefinition = Rect()
                .also { cellTextPaint.getTextBounds("0", 0, 1, it) }
        val boundsDraftDefinition = Rect()
                .also { draftTextPaint.getTextBounds("0", 0, 1, it) }
        // Drafts sit in a 5×5 grid inside a 2 dp inner margin. At density 3 with a 42 px cell,
        // each draft slot is (42 - 12) / 5 = 6 px.
        val draft = (cellSize - (indent * 2.0f)) / 5

        for (px in map.indices) {
            val cellX = offset.x + px * cellSize
            val cellXMax = cellX + cellSize

            val dx = cellX + coefficientOffset

            val ddx = cellX + (indent) + (draft / 2.0f)

            for (py in map[px].indices) {
                val cellY = offset.y + py * cellSize

                val dy = cellY + coefficientOffset - boundsDefinition.exactCenterY()

                val ddy = cellY + (indent) + (draft / 2.0f) - boundsDraftDefinition.exactCenterY()


                map[px][py].apply {
                    point = PointF(dx, dy)
                    rectF = RectF(cellX, cellY, cellXMax, cellY + cellSize)

                    // Draft i goes to slot column i % 5 and slot row i / 5, so draft 7 sits in
                    // column 2 of row 1.
                    for (i in drafts.indices) {
                        drafts[i].point = PointF(
                                ddx + draft * (i % 5),
                                ddy + draft * (i / 5)
                        )
                    }
                }
            }
        }
    }

    /**
     * For each cell, the first matching case in the chain below picks its colours, in this order:
     * selection, error (when enabled, not on hints), same digit (when enabled), hint,
     * row/column/block of an editable selection (when enabled), static, and plain.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.setMatrix(createMatrix())

        // The checkerboard shading is drawn first so cell fills and text land on top of it.
        canvas.drawPath(gridSection, gridSectionPaint)

        for ((indexX, items) in map.withIndex()) {
            for ((indexY, item) in items.withIndex()) {


                //fill
                if (item == selectCell) {
                    // A selected cell keeps its selection background even when it is in error, and
                    // shows the error only through its digit colour.
                    cellPaint.color = cellSelectBackground

                    cellTextPaint.color = if (item.isError) cellAlarmBackground
                    else cellSelectFontColor

                    draftTextPaint.color = cellSelectFontColor
                } else if (GameplaySettingsManager.error && item.isError && !item.isHelp) {
                    cellPaint.color = cellAlarmBackground

                    cellTextPaint.color = cellAlarmFontColor

                    draftTextPaint.color = cellAlarmFontColor
                } else if (GameplaySettingsManager.like && item.value != 0 && item.value == selectValue) {
                    cellPaint.color = cellLikeBackground

                    cellTextPaint.color = if (item.isHelp) cellHelpBackground
                    else cellLikeFontColor

                    draftTextPaint.color = if (item.isHelp) cellHelpBackground
                    else cellLikeFontColor
                } else if (item.isHelp) {
                    cellPaint.color = cellHelpBackground

                    cellTextPaint.color = cellHelpFontColor

                    draftTextPaint.color = cellHelpFontColor
                } else if (GameplaySettingsManager.intersections && !(selectCell?.isStatic
                                ?: true) && (indexX == selectCellPoint?.x || indexY == selectCellPoint?.y
                                || blocks.firstOrNull {
                            it.contains(selectCell) && it.contains(item)
                        } != null)) {
                    // This case applies only when a non-static cell is selected and this cell
                    // shares its column, its row or its block.
                    cellPaint.color = cellHintBackground

                    cellTextPaint.color = cellHintFontColor

                    draftTextPaint.color = cellHintFontColor
                } else if (item.isStatic) {
                    cellPaint.color = Color.TRANSPARENT

                    cellTextPaint.color = cellStaticFontColor

                    draftTextPaint.color = cellStaticFontColor
                } else {
                    cellPaint.color = Color.TRANSPARENT

                    cellTextPaint.color = cellFieldFontColor

                    draftTextPaint.color = cellFieldFontColor
                }


                //alpha
                cellPaint.alpha = when {
                    // Setting a colour also sets the paint's alpha, so alpha is assigned
                    // afterwards. Transparent cells stay invisible, and error cells take the
                    // flashing value.
                    cellPaint.color == Color.TRANSPARENT -> 0
                    item.isError -> animationError
                    else -> 255
                }


                //draw
                canvas.drawRect(item.rectF, cellPaint)
                // An empty cell shows its visible drafts. A cell with a digit shows only the
                // digit.
                if (item.value != 0) canvas.drawText(item.value.to32(), item.point.x, item.point.y, cellTextPaint)
                else item.drafts.filter { it.isShow }
                        .forEach {
                            canvas.drawText(it.value.to32(), it.point.x, it.point.y, draftTextPaint)
                        }
            }
        }


        //drawLine
        canvas.drawPath(linePathLight, linePathLightPaint)
        // The grid lines are drawn after the cells so the fills do not cover them.
        canvas.drawPath(linePathStrong, linePathStrongPaint)


        //drawHelp
        animationHelpPoint?.let {
            // Setting the colour also resets the alpha left over from the last cell, so the hint
            // circle is drawn with the colour's own opacity over everything else.
            cellPaint.color = cellHelpBackground
            canvas.drawCircle(it.x, it.y, animationHelpRadius, cellPaint)
        }


        super.onDraw(canvas)
    }


    //section - setters & getters
    var cells: List<Cell>
        get() = list
        set(value) {
            // The selection is cleared first so it cannot point at a cell whose state is about to
            // be replaced.
            selectCell = null


            // State is copied into the existing Cell objects by index rather than replacing them,
            // which keeps map, list and blocks sharing the same objects. The input must have at
            // most 625 cells, and each must have at least as many drafts as the matching cell
            // here.
            for (i in 0 until value.size) {
                list[i].value = value[i].value
                list[i].baseValue = value[i].baseValue
                list[i].isStatic = value[i].isStatic
                list[i].isError = value[i].isError
                list[i].isHelp = value[i].isHelp
                // Error flags are copied as given rather than recomputed, and neither checkErrors
                // nor any callback runs here.
                for (j in list[i].drafts.indices) list[i].drafts[j].isShow = value[i].drafts[j].isShow
            }


            // Cell geometry is unchanged, so a redraw is enough to show the new state.
            invalidate()
        }
}
