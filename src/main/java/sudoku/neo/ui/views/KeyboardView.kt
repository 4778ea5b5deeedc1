/*
 * Draws a touch keypad of 25 value keys and a strip of six round action buttons, and reports
 * presses through callbacks. onMeasure makes the short side 0.6 of the long side. onSizeChanged
 * then computes every key rectangle, text baseline, button origin and counter offset, and onDraw
 * and onTouchEvent only read those results, so layout must run before the view can draw or
 * respond. In portrait the keys sit in three lines of nine below the button strip, and in
 * landscape they sit in three columns to its right. A key press goes to the draft or value
 * callback depending on isDraft, and a button press goes to the button callback; setSelected,
 * isDraft, helpCount and isAdLoad redraw the view.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import org.jetbrains.anko.dip
import sudoku.neo.R
import sudoku.neo.enums.CounterPosition
import sudoku.neo.enums.TypeButton
import sudoku.neo.models.Cell
import sudoku.neo.models.KeyButton
import sudoku.neo.models.KeyItem
import sudoku.neo.units.GameplaySettingsManager
import sudoku.neo.units.createVectorDrawable
import sudoku.neo.units.hit
import sudoku.neo.units.to32
import kotlin.math.max
import kotlin.math.min

class KeyboardView constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    /**
     * Label drawn in the Help badge when helpCount is zero and isAdLoad is set; its text bounds
     * also place that badge's baseline.
     */
    private val ad = "AD"

    /**
     * colorButton also tints inactive button icons, and colorText tints active ones, so an active
     * button shows a filled circle with a contrasting icon.
     */
    private val colorButton = ContextCompat.getColor(context, R.color.keyButton)
    private val colorText = ContextCompat.getColor(context, R.color.keyText)
    private val colorTextDraft = ContextCompat.getColor(context, R.color.keyTextDraft)

    private val colorButtonActive = ContextCompat.getColor(context, R.color.keyButtonActive)
    private val colorTextActive = ContextCompat.getColor(context, R.color.keyTextActive)
    private val colorTextActiveDraft = ContextCompat.getColor(context, R.color.keyTextActiveDraft)

    private val colorHelpBackground = ContextCompat.getColor(context, R.color.cellHelpBackground)
    private val colorHelpFont = ContextCompat.getColor(context, R.color.cellHelpFontColor)


    /**
     * paintFull and paintStroke are shared by the keys and the six buttons, and onDraw rewrites
     * their alpha for each key, so the values set here are not their only state.
     */
    private val paintFull = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorButton
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = context.dip(1) * 1.1f
    }

    private val paintFullActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorButtonActive
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = context.dip(1) * 1.1f

    }

    private val paintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorButton
        style = Paint.Style.STROKE
        strokeWidth = context.dip(1) * 1.1f
    }

    private val paintStrokeActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorButtonActive
        style = Paint.Style.STROKE
        strokeWidth = context.dip(1) * 1.1f

    }

    private val paintHelp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = colorHelpBackground
    }

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorText
        typeface = ResourcesCompat.getFont(context, R.font.light)
    }

    private val textPaintDraft = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorTextDraft
        typeface = ResourcesCompat.getFont(context, R.font.light)
    }

    private val textPaintActive = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorTextActive
        typeface = ResourcesCompat.getFont(context, R.font.light)

    }

    private val textPaintActiveDraft = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorTextActiveDraft
        typeface = ResourcesCompat.getFont(context, R.font.light)
    }

    private val textPaintHelp = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorHelpFont
        typeface = ResourcesCompat.getFont(context, R.font.regular)
    }

    private val textPaintHelpAd = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorHelpFont
        typeface = ResourcesCompat.getFont(context, R.font.light)
    }

    /**
     * The count paints keep the alpha set here (220 or 200), because onDraw never changes it, even
     * on keys it dims.
     */
    private val textPaintCount = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorText
        alpha = 220
        typeface = ResourcesCompat.getFont(context, R.font.light)
    }

    private val textPaintDraftCount = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorTextDraft
        alpha = 220
        typeface = ResourcesCompat.getFont(context, R.font.light)
    }

    private val textPaintActiveCount = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorTextActive
        alpha = 200
        typeface = ResourcesCompat.getFont(context, R.font.light)
    }

    private val textPaintActiveDraftCount = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = colorTextActiveDraft
        alpha = 200
        typeface = ResourcesCompat.getFont(context, R.font.light)
    }

    /**
     * Each icon may be null, and every use goes through a safe call, so a missing icon is skipped
     * when bounds are set, tinted or drawn.
     */
    private val icButtonClear = createVectorDrawable(R.drawable.ic_button_clear)
    private val icButtonBack = createVectorDrawable(R.drawable.ic_button_back)
    private val icButtonShare = createVectorDrawable(R.drawable.ic_button_share)
    private val icButtonReload = createVectorDrawable(R.drawable.ic_button_reload)
    private val icButtonHelp = createVectorDrawable(R.drawable.ic_button_help)
    private val icButtonDraft = createVectorDrawable(R.drawable.ic_button_draft)

    /**
     * Pixel sizes filled in by onSizeChanged; they stay zero until the first layout.
     */
    private var buttonSize = 0f
    private var buttonSizeOffset = 0f
    private var buttonIconSize = 0
    private var buttonIconSizeOffset = 0f
    private var inputSizeWidth = 0f
    private var inputSizeHeight = 0f

    /**
     * Values 1 through 25 in order, and a key's index here fixes its slot: 0–8 in the first line,
     * 9–17 in the second and 18–24 in the third; the drawn label is the value passed through to32.
     */
    private var list: List<KeyItem> = (1..25).map { KeyItem(it, it.to32(), false) }
    /**
     * Key values to highlight, matched by value rather than by index.
     */
    private var active: List<Int> = listOf()

    fun setSelected(list: List<Int>) {
        active = list
        invalidate()
    }

    private var cells: List<Cell> = listOf()

    private val radius = context.dip(3).toFloat()

    /**
     * Does not invalidate, so new counts and dimming appear only at the next draw.
     */
    fun setCells(list: List<Cell>) {
        cells = list
    }

    private var onValueCallback: ((Int) -> Unit)? = null
    /**
     * Returns the view so that registrations can be chained; onDraft below does the same.
     */
    fun onValue(callback: (value: Int) -> Unit): KeyboardView {
        onValueCallback = callback
        return this
    }

    private var onDraftCallback: ((Int) -> Unit)? = null
    fun onDraft(callback: (value: Int) -> Unit): KeyboardView {
        onDraftCallback = callback
        return this
    }

    /**
     * Before the first layout the button list is empty and only the field changes; onSizeChanged
     * later reads isDraft when it builds the Draft button.
     */
    var isDraft: Boolean = false
        set(value) {
            field = value
            buttons.firstOrNull { it.typeButton == TypeButton.Draft }?.isActive = value
            invalidate()
        }

    private var buttons = listOf<KeyButton>()

    private var pointCenterHelp = PointF()
    private var pointTextHelp = PointF()
    private var pointTextHelpAd = PointF()

    /**
     * A positive count shows a number badge on Help and takes precedence over the ad label.
     */
    var helpCount = 0
        set(value) {
            field = value
            invalidate()
        }

    var isAdLoad = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Read once at construction, so the layout branch stays fixed for the life of this view.
     */
    private val isVertical = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    private val marginOffset = context.dip(2).toFloat()
    private val innerOffset = context.dip(2).toFloat()

    /**
     * Recomputes the counter offset only when the value changes; changeCountPosition itself reads
     * GameplaySettingsManager.counterPosition, not this field.
     */
    var counterPosition: CounterPosition? = null
        set(value) {
            if (field != value) {
                field = value
                changeCountPosition()
            }
        }

    /**
     * Offset from a key rectangle's top-left corner to the centre point and baseline of its
     * counter text.
     */
    private var countPosition = PointF()

    private var onButtonClickCallback: ((TypeButton) -> Unit)? = null
    /**
     * Unlike onValue and onDraft, this does not return the view.
     */
    fun onButtonClick(callback: (typeButton: TypeButton) -> Unit) {
        onButtonClickCallback = callback
    }

    /**
     * Only the offered sizes are used and their modes are ignored: a portrait width of 1080 gives
     * a height of 648, and a landscape height of 1000 gives a width of 600.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val chosenWidth = MeasureSpec.getSize(widthMeasureSpec)
        val chosenHeight = MeasureSpec.getSize(heightMeasureSpec)

        val widthMode: Int
        val heightMode: Int
        if (isVertical) {
            widthMode = MeasureSpec.makeMeasureSpec(chosenWidth, MeasureSpec.EXACTLY)
            heightMode = MeasureSpec.makeMeasureSpec((chosenWidth * 0.6f).toInt(), MeasureSpec.EXACTLY)
        } else {
            widthMode = MeasureSpec.makeMeasureSpec((chosenHeight * 0.6f).toInt(), MeasureSpec.EXACTLY)
            heightMode = MeasureSpec.makeMeasureSpec(chosenHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMode, heightMode)
    }

    /**
     * Must run after textPaintCount.textSize and the key sizes are set, as onSizeChanged does; any
     * earlier call uses zero key sizes and the default text size.
     */
    private fun changeCountPosition() {
        val bounds = Rect()
        textPaintCount.getTextBounds("0", 0, 1, bounds)
        // A digit's bounds lie above the baseline, so exactCenterY is negative, and starting y at
        // its negation centres the digit vertically on the chosen point. x starts at -innerOffset
        // because onDraw adds rectF.left, which is already innerOffset into the slot, so the
        // fractions below measure from the slot's edge.
        val heightText = bounds.exactCenterY()
        var x = -innerOffset
        var y = -heightText

        // Example: MiddleRight with a key width of 118.2 and innerOffset 4 gives x = -4 + 94.56 =
        // 90.56, so the counter is centred at slot left + 94.56. Any value not listed keeps only
        // the starting offsets, which puts the counter near the slot's top-left corner.
        when (GameplaySettingsManager.counterPosition) {
            CounterPosition.TopLeft -> {
                x += inputSizeWidth * 0.2f
                y += inputSizeHeight * 0.2f
            }
            CounterPosition.TopCenter -> {
                x += inputSizeWidth * 0.5f
                y += inputSizeHeight * 0.15f
            }
            CounterPosition.TopRight -> {
                x += inputSizeWidth * 0.8f
                y += inputSizeHeight * 0.2f
            }
            CounterPosition.MiddleLeft -> {
                x += inputSizeWidth * 0.2f
                y += inputSizeHeight * 0.5f
            }
            CounterPosition.MiddleRight -> {
                x += inputSizeWidth * 0.8f
                y += inputSizeHeight * 0.5f
            }
            CounterPosition.BottomLeft -> {
                x += inputSizeWidth * 0.2f
                y += inputSizeHeight * 0.8f
            }
            CounterPosition.BottomCenter -> {
                x += inputSizeWidth * 0.5f
                y += inputSizeHeight * 0.8f
            }
            CounterPosition.BottomRight -> {
                x += inputSizeWidth * 0.8f
                y += inputSizeHeight * 0.8f
            }
            else -> {
            }
        }

        countPosition = PointF(x, y)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Example with innerOffset and marginOffset of 4 px at 1080 x 648: buttonSize = 648 / 7 -
        // 16 ≈ 76.6, the icon is 68 px, and the icon inset is about 3.8 px.
        buttonSize = min(width, height) / 7f - innerOffset * 2f - marginOffset * 2f
        buttonSizeOffset = max(width, height) / 7f - innerOffset * 2f - marginOffset * 2f
        buttonIconSize = (buttonSize * 0.9f).toInt()
        buttonIconSizeOffset = buttonSize * 0.05f

        if (isVertical) {
            // Same example: key width = (1080 - 16) / 9 ≈ 118.2 and key height = (648 - 180 - 16)
            // * 0.3 = 135.6, where width / 6 is integer division.
            inputSizeWidth = (width - innerOffset * 2f - marginOffset * 2f) / 9
            inputSizeHeight = (height - (width / 6) - innerOffset * 2f - marginOffset * 2f) * 0.3F
        } else {
            inputSizeWidth = (width - (height / 6) - innerOffset * 2f - marginOffset * 2f) * 0.3F
            inputSizeHeight = (height - innerOffset * 2f - marginOffset * 2f) / 9
        }

        var offsetWidth = 0f
        var offsetHeight = 0f
        if (isVertical) {
            // Centres the key block in the space that remains beyond the width / 7 button strip.
            // Example: offsetWidth = (1080 - 1064) / 2 = 8, and offsetHeight = 154 + (648 - 154 -
            // 406.8) / 2 = 197.6.
            offsetWidth = (width - (inputSizeWidth * 9)) / 2f
            offsetHeight = (width / 7) + ((height - (width / 7) - (inputSizeHeight * 3)) / 2f)
        } else {
            offsetWidth = (height / 7) + ((width - (height / 7) - (inputSizeWidth * 3)) / 2f)
            offsetHeight = (height - (inputSizeHeight * 9)) / 2f
        }

        // Labels are half and counters a quarter of the smaller key side, so 59.1 and 29.6 in the
        // example above.
        textPaint.textSize = min(inputSizeWidth, inputSizeHeight) * 0.5f
        textPaintActive.textSize = min(inputSizeWidth, inputSizeHeight) * 0.5f

        textPaintDraft.textSize = min(inputSizeWidth, inputSizeHeight) * 0.5f
        textPaintActiveDraft.textSize = min(inputSizeWidth, inputSizeHeight) * 0.5f

        textPaintCount.textSize = min(inputSizeWidth, inputSizeHeight) * 0.25f
        textPaintActiveCount.textSize = min(inputSizeWidth, inputSizeHeight) * 0.25f

        textPaintDraftCount.textSize = min(inputSizeWidth, inputSizeHeight) * 0.25f
        textPaintActiveDraftCount.textSize = min(inputSizeWidth, inputSizeHeight) * 0.25f

        val boundsSample = Rect()
        textPaint.getTextBounds("0", 0, 1, boundsSample)
        val heightText = boundsSample.exactCenterY()

        list.forEachIndexed { index, item ->
            var l = 0f
            var t = 0f
            var r = 0f
            var b = 0f

            if (isVertical) {
                l = offsetWidth + ((index % 9) * inputSizeWidth)
                t = offsetHeight + ((index / 9) * inputSizeHeight)
            } else {
                l = offsetWidth + ((index / 9) * inputSizeWidth)
                t = offsetHeight + ((index % 9) * inputSizeHeight)
            }

            // The last, shorter line of keys is shifted by one key to stay centered
            if (isVertical) {
                if ((index / 9) == 2) {
                    l += inputSizeWidth
                }
            } else {
                if ((index / 9) == 2) {
                    t += inputSizeHeight
                }
            }

            // Each rectangle is inset by innerOffset on every side of its slot, which leaves a gap
            // of 2 * innerOffset between neighbouring keys.
            val rectLeft = l + innerOffset
            val rectTop = t + innerOffset

            r = rectLeft + inputSizeWidth - innerOffset * 2f
            b = rectTop + inputSizeHeight - innerOffset * 2f

            list[index].rectF = RectF(rectLeft, rectTop, r, b)

            val x = l + (inputSizeWidth / 2f)
            val y = t + (inputSizeHeight / 2f)

            // The label baseline centres a digit-high glyph on the slot's centre; every label uses
            // the height of "0".
            list[index].pointF = PointF(x, y - heightText)
        }

        // The buttons are rebuilt on every size change, and their order sets both their position
        // in the strip and which one wins an overlapping touch.
        val tmpListButtons = mutableListOf<KeyButton>()
        icButtonBack?.setBounds(0, 0, buttonIconSize, buttonIconSize)
        tmpListButtons.add(KeyButton(TypeButton.Back, icButtonBack, false))
        icButtonReload?.setBounds(0, 0, buttonIconSize, buttonIconSize)
        tmpListButtons.add(KeyButton(TypeButton.Restart, icButtonReload, false))
        icButtonShare?.setBounds(0, 0, buttonIconSize, buttonIconSize)
        tmpListButtons.add(KeyButton(TypeButton.Share, icButtonShare, false))
        icButtonHelp?.setBounds(0, 0, buttonIconSize, buttonIconSize)
        tmpListButtons.add(KeyButton(TypeButton.Help, icButtonHelp, false))
        icButtonDraft?.setBounds(0, 0, buttonIconSize, buttonIconSize)
        tmpListButtons.add(KeyButton(TypeButton.Draft, icButtonDraft, isDraft))
        icButtonClear?.setBounds(0, 0, buttonIconSize, buttonIconSize)
        tmpListButtons.add(KeyButton(TypeButton.Clear, icButtonClear, false))
        // A rebuild resets every button to inactive except Draft, which follows isDraft.
        buttons = tmpListButtons

        // Each button is centred in one sixth of the long side. Example: width 1080 gives a sixth
        // of 180, so Help (index 3) sits at x = 540 + (180 - 76.6) / 2 ≈ 591.7 and y = 154 / 2.5 =
        // 61.6.
        buttons.forEachIndexed { index, keyButton ->
            if (isVertical) {
                keyButton.x = (((width / 6) * index)) + (((width / 6) - buttonSize) / 2f)
                keyButton.y = (width / 7) / 2.5f
            } else {
                keyButton.x = (height / 7) / 2.5f
                keyButton.y = (((height / 6) * index)) + (((height / 6) - buttonSize) / 2f)
            }
        }

        textPaintHelp.textSize = buttonSize * 0.6f
        textPaintHelpAd.textSize = buttonSize * 0.5f

        // The badge centre is relative to the button origin, to its right and above it: (91.9,
        // -15.3) for a button of 76.6. Its text baselines below centre the digit or the ad label
        // on that point.
        pointCenterHelp = PointF(
            buttonSize * 1.2f,
            (-buttonSize * 0.2f)
        )

        val cx = pointCenterHelp.x
        val cy = pointCenterHelp.y
        val boundsText = Rect()
        textPaintHelp.getTextBounds("0", 0, 1, boundsText)
        pointTextHelp = PointF(cx, cy - boundsText.exactCenterY())

        val boundsTextAd = Rect()
        textPaintHelpAd.getTextBounds(ad, 0, ad.length, boundsTextAd)
        pointTextHelpAd = PointF(cx, cy - boundsTextAd.exactCenterY())

        counterPosition = GameplaySettingsManager.counterPosition
        // Called unconditionally because the setter above skips the recompute when the value is
        // unchanged, even though the key size has changed.
        changeCountPosition()
    }

    /**
     * Only ACTION_DOWN is handled here, and keys are tested before buttons; every other action
     * goes to super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val keyItem = list.firstOrNull { it.rectF.hit(event.x, event.y) }
            if (keyItem != null) {
                val value = keyItem.value
                // The same press is routed to the draft callback in draft mode and to the value
                // callback otherwise.
                if (isDraft) {
                    onDraftCallback?.invoke(value)
                } else {
                    onValueCallback?.invoke(value)
                }
            } else {
                for (keyButton in buttons) {
                    // Touch area is larger than the drawn button
                    val rect = RectF(
                        keyButton.x - buttonSize * 0.5f,
                        keyButton.y - buttonSize * 0.5f,
                        keyButton.x + buttonSize * 1.5f,
                        keyButton.y + buttonSize * 1.5f
                    )
                    // The square is 2 * buttonSize wide and centred on the circle's centre, the
                    // same extent as the drawn circle of radius buttonSize; the first button that
                    // contains the touch in list order wins.
                    if (rect.hit(event.x, event.y)) {
                        onButtonClickCallback?.invoke(keyButton.typeButton)
                        break
                    }
                }
                // Returning false on ACTION_DOWN, whether or not a button matched, means the view
                // receives no further events of that gesture; a key hit instead invalidates and
                // defers to super.
                return false
            }

            invalidate()
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        // Active keys use the Active paints; draft mode fills the key and value mode only outlines
        // it.
        list.forEach { keyItem ->
            val p = if (active.contains(keyItem.value)) {
                if (isDraft) {
                    paintFullActive
                } else {
                    paintStrokeActive
                }
            } else {
                if (isDraft) {
                    paintFull
                } else {
                    paintStroke
                }
            }

            // In draft mode the text paints without Draft in their names are used, and in value
            // mode the Draft-named ones.
            val tp = if (active.contains(keyItem.value)) {
                if (isDraft) {
                    textPaintActive
                } else {
                    textPaintActiveDraft
                }
            } else {
                if (isDraft) {
                    textPaint
                } else {
                    textPaintDraft
                }
            }

            val tpCount = if (active.contains(keyItem.value)) {
                if (isDraft) {
                    textPaintActiveCount
                } else {
                    textPaintActiveDraftCount
                }
            } else {
                if (isDraft) {
                    textPaintCount
                } else {
                    textPaintDraftCount
                }
            }

            // A key whose value already fills 25 or more cells is drawn at alpha 160. Because the
            // paints are shared, alpha is set again for every key.
            val cnt = cells.filter { it.value == keyItem.value }.size
            if (cnt < 25) {
                p.alpha = 255
                tp.alpha = 255
            } else {
                p.alpha = 160
                tp.alpha = 160
            }
            canvas.drawRoundRect(keyItem.rectF, radius, radius, p)
            canvas.drawText(keyItem.name, keyItem.pointF.x, keyItem.pointF.y, tp)

            if (GameplaySettingsManager.counter) {
                // Example: a value found in 20 cells shows 5; once it reaches 25 cells, no counter
                // is drawn.
                val counter = 25 - cells.filter { it.value == keyItem.value }.size
                if (counter > 0) {
                    canvas.drawText(
                        counter.toString(),
                        keyItem.rectF.left + countPosition.x,
                        keyItem.rectF.top + countPosition.y,
                        tpCount
                    )
                }
            }
        }

        // The key loop may leave these shared paints dimmed.
        paintFull.alpha = 255
        paintStroke.alpha = 255
        // Each button is drawn in its own coordinates, starting at its computed origin.
        buttons.forEach { keyButton ->
            canvas.save()

            canvas.translate(keyButton.x, keyButton.y)
            // The circle is centred on the icon box with radius buttonSize, so it extends half a
            // button past the box on every side. An active button is filled and an inactive one is
            // outlined, both in colorButton.
            canvas.drawCircle(buttonSize / 2f, buttonSize / 2f, buttonSize, if (keyButton.isActive) {
                paintFull
            } else {
                paintStroke
            })
            // The Help badge shows the remaining count if there is one; otherwise it shows the ad
            // label only when isAdLoad is set.
            if (keyButton.typeButton == TypeButton.Help) {
                if (helpCount > 0) {
                    canvas.drawCircle(pointCenterHelp.x, pointCenterHelp.y, buttonSize * 0.4f, paintHelp)
                    canvas.drawText(helpCount.toString(), pointTextHelp.x, pointTextHelp.y, textPaintHelp)
                } else if (isAdLoad) {
                    canvas.drawCircle(pointCenterHelp.x, pointCenterHelp.y, buttonSize * 0.4f, paintHelp)
                    canvas.drawText(ad, pointTextHelpAd.x, pointTextHelpAd.y, textPaintHelpAd)
                }
            }
            // An inset of 0.05 of the button centres the 0.9-sized icon in the button box, since
            // 0.05 + 0.9 + 0.05 = 1.
            canvas.translate(buttonIconSizeOffset, buttonIconSizeOffset)
            keyButton.icon?.setTint(
                if (keyButton.isActive) {
                    colorText
                } else {
                    colorButton
                }
            )
            keyButton.icon?.draw(canvas)

            // Undoes both translations so that the next button starts again from view coordinates.
            canvas.restore()
        }

        super.onDraw(canvas)
    }

}
