/*
 * Shows a screen that offers to continue a saved game, with a title, a grid of the given cells,
 * and buttons to continue or restart. The root column holds one inner column, centered, whose
 * width comes from minScreenSize(). Inside it the title and grid sit above the two buttons.
 * Callers register click handlers with onContinue and onRestart and pass cells in through
 * setCells, in any order after construction.
 */
package sudoku.neo.ui.views.deep

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick

import sudoku.neo.R
import sudoku.neo.models.Cell
import sudoku.neo.ui.views.BlancButton
import sudoku.neo.ui.views.FullButton
import sudoku.neo.ui.views.GridView
import sudoku.neo.units.minScreenSize

class ContinueDeepLink(context: Context, attrs: AttributeSet? = null) : _LinearLayout(context) {

    /**
     * Null until onContinue is called, so a tap before then does nothing because the click handler
     * uses a safe call.
     */
    private var onContinueClick: (() -> Unit)? = null
    private var onRestartClick: (() -> Unit)? = null

    /**
     * Assigned in init while deepLinkView is built, so it is set before any public method can run
     * and setCells never reads it uninitialized.
     */
    private lateinit var gridView: GridView

    init {
        orientation = VERTICAL

        val centerView = _LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
        }

        val deepLinkView = _LinearLayout(context).apply {
            orientation = VERTICAL
            this.addView(TextView(context).apply {
                textResource = R.string.deeplink_continue_title
                textColorResource = R.color.cellFieldFontColor
                textSize = 24f
                typeface = ResourcesCompat.getFont(context, R.font.bold)
            }, LayoutParams(wrapContent, wrapContent).apply { gravity = Gravity.CENTER_HORIZONTAL })

            gridView = GridView(context)

            this.addView(gridView, LayoutParams(matchParent, wrapContent).apply {
                gravity = Gravity.CENTER
                margin = context.dip(12)
            })
        }

        // The weight of 1 hands this block the vertical space the buttons leave over, which keeps
        // the buttons at the bottom of the column.
        centerView.addView(deepLinkView, LayoutParams(matchParent, wrapContent, 1f))

        val buttons = _LinearLayout(context).apply {
            orientation = VERTICAL

            this.addView(FullButton(context).apply {
                textResource = R.string.game_continue
                onClick { onContinueClick?.invoke() }
            }, LayoutParams(matchParent, wrapContent).apply {
                verticalMargin = context.dip(6)
                horizontalMargin = context.dip(36)
            })

            this.addView(BlancButton(context).apply {
                textResource = R.string.restart
                onClick { onRestartClick?.invoke() }
            }, LayoutParams(matchParent, wrapContent).apply {
                verticalMargin = context.dip(6)
                horizontalMargin = context.dip(36)
            })
        }

        centerView.addView(buttons, LayoutParams(matchParent, wrapContent).apply {
            horizontalMargin = centerView.dip(36)
            verticalMargin = centerView.dip(12)
        })

        addView(centerView, LayoutParams(minScreenSize(), matchParent).apply { gravity = Gravity.CENTER })
    }

    /**
     * Replaces any earlier callback, so only the latest one runs on tap.
     */
    fun onContinue(callback: () -> Unit) {
        onContinueClick = callback
    }

    fun onRestart(callback: () -> Unit) {
        onRestartClick = callback
    }

    /**
     * Hands the list straight to the grid view without checking or copying it here.
     */
    fun setCells(cells: List<Cell>) {
        gridView.cells = cells
    }

}
