/*
 * Builds a card summarizing one saved game: a preview grid of its cells, difficulty, elapsed time,
 * hint count, start date, a status icon and an action button. The constructor lays out the child
 * views with placeholder text and prepares a rounded, shadowed background paint. setLevel then
 * fills every child from a Level, and goTo stores the callback that the button fires. onMeasure
 * fixes the card's proportions, onSizeChanged derives the inset rectangle, and onDraw paints the
 * rounded background with that rectangle, so a size change must come before the first draw.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk27.coroutines.onClick

import sudoku.neo.App
import sudoku.neo.R
import sudoku.neo.dao.Level
import sudoku.neo.units.dateToString
import sudoku.neo.units.getDifficultyLevelName

class HistoryCardView(context: Context, attrs: AttributeSet? = null) : _LinearLayout(context) {
    /**
     * Stays null until goTo is called, and a click before then does nothing.
     */
    private var goToCallback: (() -> Unit)? = null

    /**
     * Assigned only in onSizeChanged and read in onDraw, so as a lateinit it must be set by a
     * layout pass before any draw.
     */
    private lateinit var rectF: RectF

    private lateinit var helpView: TextView
    private lateinit var timeView: TextView
    private lateinit var dateView: TextView
    private lateinit var statusView: ImageView
    private lateinit var buttonView: TextView
    private lateinit var difficultyView: TextView
    private lateinit var previewGridView: PreviewGridView

    private val radius: Float
    private val paint: Paint

    init {
        // A LinearLayout skips onDraw by default, and without this call the rounded background
        // below would never be painted.
        setWillNotDraw(false)
        orientation = HORIZONTAL
        padding = dip(9)
        // Added first, so the preview sits at the left of the horizontal row, before the info
        // column.
        previewGridView = customView<PreviewGridView> {
        }.lparams(matchParent, matchParent)

        // Right-hand column holding the info rows and status icon on top, with the action button
        // underneath.
        verticalLayout {
            linearLayout {
                verticalLayout {
                    horizontalPadding = dip(6)
                    // The placeholder text here and in the three rows below is replaced by
                    // setLevel.
                    difficultyView = textView {
                        text = "difficulty"
                        textSize = 14f
                        textColorResource = R.color.cellStaticFontColor
                        typeface = ResourcesCompat.getFont(context, R.font.regular)
                        setLines(1)
                        verticalPadding = dip(2)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_level, 0, 0, 0)
                        compoundDrawablePadding = dip(6)
                    }

                    timeView = textView {
                        text = "time"
                        textSize = 14f
                        textColorResource = R.color.cellStaticFontColor
                        typeface = ResourcesCompat.getFont(context, R.font.regular)
                        setLines(1)
                        verticalPadding = dip(2)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chronometr, 0, 0, 0)
                        compoundDrawablePadding = dip(6)
                    }

                    helpView = textView {
                        text = "hint"
                        textSize = 14f
                        textColorResource = R.color.cellStaticFontColor
                        typeface = ResourcesCompat.getFont(context, R.font.regular)
                        setLines(1)
                        verticalPadding = dip(2)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_help, 0, 0, 0)
                        compoundDrawablePadding = dip(6)
                    }

                    dateView = textView {
                        text = "start"
                        textSize = 14f
                        textColorResource = R.color.cellStaticFontColor
                        typeface = ResourcesCompat.getFont(context, R.font.regular)
                        setLines(1)
                        verticalPadding = dip(2)
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_start_date, 0, 0, 0)
                        compoundDrawablePadding = dip(6)
                    }
                }.lparams(matchParent, matchParent, 1f)

                // 36dp status icon beside the info rows; setLevel picks its image.
                statusView = imageView {
                }.lparams(dip(36), dip(36))
            }.lparams(matchParent, matchParent, 1f)

            // Text, colour and background are left unset here because setLevel chooses them by
            // whether the level is done.
            buttonView = textView {
                textSize = 16f
                setAllCaps(true)
                gravity = Gravity.CENTER
                typeface = ResourcesCompat.getFont(context, R.font.light)
            }.lparams(matchParent, wrapContent) {
                leftMargin = dip(6)
                bottomMargin = dip(6)
            }
        }.lparams(matchParent, matchParent, 1f)

        // Corner radius equals the 9dp padding, so the children stay inside the rounded corners.
        radius = dip(9).toFloat()
        // FILL_AND_STROKE with a 1dp stroke grows the filled shape slightly past rectF, and the
        // 2px shadow is drawn in the static font colour.
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.cellFieldBackground)
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = dip(1).toFloat()
            setShadowLayer(2f, 0f, 0f, ContextCompat.getColor(context, R.color.cellStaticFontColor))
        }
    }

    fun setLevel(level: Level) {
        previewGridView.setCells(App.gridRepo.getCells(level))

        // The order decides ties: a done level shows ic_done even if its time is 0, and only
        // unfinished levels with zero time show ic_in_start.
        statusView.setImageResource(when {
            level.isDone -> R.drawable.ic_done
            level.time == 0L -> R.drawable.ic_in_start
            else -> R.drawable.ic_in_progress
        })

        // A hint count of zero or below shows "-" rather than a number.
        helpView.text = if (level.helpCount > 0) level.helpCount.toString() else "-";
        timeView.text = getTime(level.time)
        // A null difficulty is passed on as an empty string.
        difficultyView.text = context.getDifficultyLevelName(level.difficulty ?: "")

        dateView.text = level.timeCreate.dateToString()
        if (level.isDone) {
            buttonView.setText(R.string.restart)
            buttonView.textColorResource = R.color.activityBackground
            buttonView.setBackgroundResource(R.drawable.full_button)
        } else {
            buttonView.setText(R.string.game_continue)
            buttonView.textColorResource = R.color.cellStaticFontColor
            buttonView.setBackgroundResource(R.drawable.blanc_button)
        }

        // Each setLevel replaces the click listener, and the lambda reads goToCallback at click
        // time, so goTo may be called before or after setLevel.
        buttonView.onClick {
            goToCallback?.invoke()
        }
    }

    // time is given in seconds
    private fun getTime(time: Long): String {
        // For 125 seconds, second is 5 and minutes is 2, so the minutes template is used; for 45
        // seconds, minutes is 0 and only the seconds template is used.
        val second = time % 60
        val minutes = time / 60

        return if (minutes == 0L) {
            context.getString(R.string.time_template_seconds_full).format(second)
        } else {
            context.getString(R.string.time_template_minutes_seconds).format(minutes, second)
        }
    }

    /**
     * Only the latest callback is kept, and each call replaces the previous one.
     */
    fun goTo(callback: () -> Unit) {
        this.goToCallback = callback
    }

    // The card's height is fixed at 60% of its width
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the width spec is read, and the parent's height spec is ignored; a 500px width
        // gives an exact 300px height.
        val measuredSide = View.MeasureSpec.getSize(widthMeasureSpec);

        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(measuredSide, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((measuredSide * 0.6f).toInt(), View.MeasureSpec.EXACTLY))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A 3dp inset on every side keeps the stroke and shadow inside the view bounds so they are
        // not clipped at the edges.
        val stroke = dip(3).toFloat()
        rectF = RectF(stroke, stroke, width - stroke, height - stroke)
    }

    override fun onDraw(canvas: Canvas) {
        // The background is drawn before super.onDraw and before the children, which are drawn
        // later, so everything else paints on top of it.
        canvas.drawRoundRect(rectF , radius, radius, paint)

        super.onDraw(canvas)
    }
}
