/*
 * Builds a scrolling statistics screen for sudoku levels with Anko view builders and fills it from
 * a list of Level records. The init block lays out three card sections: game counts, win
 * percentage and times. Each card is a rounded header over a rounded content panel, and init keeps
 * references to the value TextViews and to the two lower section containers. setData writes the
 * counts and hides the win and time sections when nothing is completed. Otherwise it computes a
 * rounded-up percentage plus best and average times, which getTime formats as minutes and seconds.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import sudoku.neo.R
import sudoku.neo.dao.Level
import kotlin.math.ceil

/**
 * Extends NestedScrollView, so the whole column scrolls when the cards are taller than the screen.
 * A scroll view takes a single direct child, which is the outer vertical layout built in init.
 */
class StatisticsView constructor(
        context: Context, attrs: AttributeSet? = null) : NestedScrollView(context, attrs) {

    /**
     * All lateinit references are assigned inside init while the views are built, so they are set
     * before any caller can reach setData.
     */
    private lateinit var startedCount: TextView
    private lateinit var completedCount: TextView
    /**
     * Holds the whole win-percentage section (header and panel) so setData can hide or show it as
     * one unit.
     */
    private lateinit var winnerBlock: View
    private lateinit var winnerCount: TextView
    private lateinit var timeBlock: View
    private lateinit var bestTime: TextView
    private lateinit var averageTime: TextView

    /**
     * The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, in
     * pixels. Only the top two corners are rounded, so a header sits flat on the panel below it.
     * This same drawable instance is used as the background of all three headers.
     */
    private val headerBackground = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadii = floatArrayOf(10f, 10f, 10f, 10f,
                0f, 0f, 0f, 0f)
        setColor(ContextCompat.getColor(context, R.color.cellFieldBackground))
    }

    /**
     * The mirror of the header shape: only the bottom corners are rounded, so header and panel
     * together form one card with four rounded corners.
     */
    private val contentBackground = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f,
                10f, 10f, 10f, 10f)
        setColor(ContextCompat.getColor(context, R.color.cellStaticBackground))
    }

    init {
        // Converts 6 dp to pixels for the current screen density. The result is reused as padding
        // for every panel and every row cell.
        val cellPadding = context.dip(6)

        // This outer layout is the scroll view's only child; the three cards are stacked inside
        // it.
        verticalLayout {

            verticalPadding = context.dip(12)
            horizontalPadding = context.dip(12)

            // The game-count card is never hidden by setData, so the started and completed counts
            // always show.
            verticalLayout {
                textView {
                    setText(R.string.statistics_games)
                    textSize = 20f
                    textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                    typeface = ResourcesCompat.getFont(context, R.font.bold)
                    verticalPadding = context.dip(9)
                    horizontalPadding = context.dip(12)
                    background = headerBackground
                }.lparams(matchParent, wrapContent)

                verticalLayout {
                    padding = cellPadding
                    background = contentBackground

                    linearLayout {

                        textView {
                            padding = cellPadding
                            setText(R.string.statistics_started)
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.light)
                        }.lparams(matchParent, wrapContent) {
                            // Weight 1 lets the label fill the remaining width of the row, pushing
                            // the count TextView to the right edge.
                            weight = 1f
                        }

                        startedCount = textView {
                            padding = cellPadding
                            text = "1000"
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.regular)
                        }.lparams(wrapContent, wrapContent)

                    }.lparams(matchParent, wrapContent)

                    linearLayout {

                        textView {
                            padding = cellPadding
                            setText(R.string.statistics_completed)
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.light)
                        }.lparams(matchParent, wrapContent) {
                            weight = 1f
                        }

                        completedCount = textView {
                            padding = cellPadding
                            text = "1000"
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.regular)
                        }.lparams(wrapContent, wrapContent)

                    }.lparams(matchParent, wrapContent)

                }.lparams(matchParent, wrapContent) {
                    // The 12 dp bottom margin separates this card from the next one; the other two
                    // cards repeat it.
                    bottomMargin = context.dip(12)
                }

            }.lparams(matchParent, wrapContent)

            verticalLayout {
                // Inside the builder, `this` is the vertical layout being built. Storing it lets
                // setData toggle the header and the panel together.
                winnerBlock = this

                textView {
                    setText(R.string.statistics_stats)
                    textSize = 20f
                    textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                    typeface = ResourcesCompat.getFont(context, R.font.bold)
                    verticalPadding = context.dip(9)
                    horizontalPadding = context.dip(12)
                    background = headerBackground
                }.lparams(matchParent, wrapContent)

                verticalLayout {
                    padding = cellPadding
                    background = contentBackground

                    linearLayout {
                        textView {
                            padding = cellPadding
                            setText(R.string.statistics_winner)
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.light)
                        }.lparams(matchParent, wrapContent) {
                            weight = 1f
                        }

                        winnerCount = textView {
                            padding = cellPadding
                            text = "25%"
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.regular)
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                }.lparams(matchParent, wrapContent) {
                    // This uses the stored section's context to convert 12 dp into pixels for the
                    // gap under the win card.
                    bottomMargin = winnerBlock.context.dip(12)
                }

            }.lparams(matchParent, wrapContent)

            verticalLayout {
                // Kept like winnerBlock so that setData can hide or show the entire times card at
                // once.
                timeBlock = this

                textView {
                    setText(R.string.statistics_times)
                    textSize = 20f
                    textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                    typeface = ResourcesCompat.getFont(context, R.font.bold)
                    verticalPadding = context.dip(9)
                    horizontalPadding = context.dip(12)
                    background = headerBackground
                }.lparams(matchParent, wrapContent)

                verticalLayout {
                    padding = cellPadding
                    background = contentBackground

                    linearLayout {
                        textView {
                            padding = cellPadding
                            setText(R.string.statistics_best_time)
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.light)
                        }.lparams(matchParent, wrapContent) {
                            weight = 1f
                        }

                        bestTime = textView {
                            padding = cellPadding
                            text = "15:11"
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.regular)
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                    linearLayout {
                        textView {
                            padding = cellPadding
                            setText(R.string.statistics_average_time)
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.light)
                        }.lparams(matchParent, wrapContent) {
                            weight = 1f
                        }

                        averageTime = textView {
                            padding = cellPadding
                            text = "15:11"
                            textSize = 16f
                            textColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
                            typeface = ResourcesCompat.getFont(context, R.font.regular)
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(matchParent, wrapContent)

                }.lparams(matchParent, wrapContent) {
                    bottomMargin = timeBlock.context.dip(12)
                }

            }.lparams(matchParent, wrapContent)

        }
    }

    /**
     * Fills the view from a list of levels: every entry counts as started, and those with isDone
     * count as completed.
     */
    fun setData(list: List<Level>) {

        // Only completed levels feed the percentage and the two times; every entry in the list,
        // completed or not, counts as started.
        val filtered = list.filter { it.isDone }
        val startedLevels = list.size
        val completedLevels = filtered.size

        startedCount.text = startedLevels.toString()
        completedCount.text = completedLevels.toString()

        // With no completed levels there is no percentage or time to show. This also covers an
        // empty list, where startedLevels is 0 and the division below would produce a non-number.
        // Returning early leaves the hidden cards' texts as they were.
        if (completedLevels == 0) {
            winnerBlock.visibility = View.GONE
            timeBlock.visibility = View.GONE
            return
        } else {
            winnerBlock.visibility = View.VISIBLE
            timeBlock.visibility = View.VISIBLE
        }

        // When this line is reached, completedLevels is at least 1, so startedLevels is at least 1
        // and the divisor is non-zero. Example: 3 of 8 completed gives 100 / 8 * 3 = 37.5, and
        // ceil turns that into 38.
        val percent = 100f / startedLevels * completedLevels
        // The statistics_percent resource is used as a format string with one integer argument.
        winnerCount.text = context.getString(R.string.statistics_percent).format(ceil(percent).toInt())

        // Sorting by time and taking the first element gives the smallest time. The 0L fallback
        // applies only to an empty list, which the early return rules out.
        val fastestTime = filtered.sortedBy { it.time }.firstOrNull()?.time ?: 0L
        var averageTime = 0L

        // the average stays 0 if it can't be computed
        try {
            // The division is integer Long division and truncates. Example: times 61 and 62 sum to
            // 123, and 123 / 2 gives 61.
            val sum = filtered.sumOf { it.time }
            averageTime = sum / completedLevels
        } catch (e: Exception) {
        }

        // Both values pass through getTime, which reads them as counts of seconds.
        bestTime.text = getTime(fastestTime)
        this@StatisticsView.averageTime.text = getTime(averageTime)
    }

    private fun getTime(time: Long): String {
        // The time is split into whole minutes and leftover seconds. Example: 125 gives 2 minutes
        // and 5 seconds. Minutes are not wrapped into hours, so 3725 gives 62 minutes and 5
        // seconds.
        val seconds = time % 60L
        val minutes = time / 60L

        // Times under one minute use the seconds-only template; for example, 45 is formatted with
        // seconds alone. Longer times pass both minutes and seconds to the combined template.
        return if (minutes == 0L) {
            context.getString(R.string.time_template_seconds_full).format(seconds)
        } else {
            context.getString(R.string.time_template_minutes_seconds).format(minutes, seconds)
        }

    }
}
