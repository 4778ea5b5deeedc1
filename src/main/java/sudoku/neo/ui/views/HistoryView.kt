/*
 * Builds one history entry: a bold date heading above a HistoryCardView, inside a column that is
 * centred and sized by minScreenSize(). setLevel fills both parts from one Level. Taps reported by
 * the card's goTo are forwarded to whatever callback was last passed to goTo, so the two setters
 * can be called in either order.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import sudoku.neo.R
import sudoku.neo.dao.Level
import sudoku.neo.units.dateToString
import sudoku.neo.units.minScreenSize

class HistoryView(context: Context, attrs: AttributeSet? = null) : _FrameLayout(context) {
    private lateinit var dateView: TextView
    private lateinit var historyCardView: HistoryCardView
    /**
     * Read only when the card reports a tap, so a tap before goTo is called does nothing.
     */
    private var goToCallback: (() -> Unit)? = null
    
    init {
        setWillNotDraw(false)
        
        verticalPadding = context.dip(6)
        horizontalPadding = context.dip(3)
        // Turning off padding clipping lets children draw into the 6dp/3dp padding band instead of
        // being cut off at its edge.
        clipToPadding = false
        
        layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        
        val layout = verticalLayout {
            dateView = textView {
                // Placeholder text until setLevel replaces it with the level's timeUpdate.
                text = "00.00.0000"
                textSize = 20f
                textColorResource = R.color.cellStaticFontColor
                typeface = ResourcesCompat.getFont(context, R.font.bold)
                verticalPadding = context.dip(9)
                horizontalPadding = context.dip(12)
            }
            
            historyCardView = customView<HistoryCardView>().lparams(matchParent, matchParent) {
                horizontalMargin = context.dip(6)
            }
        }
        
        // The column takes minScreenSize() as its width rather than filling the frame, and
        // CENTER_HORIZONTAL keeps it in the middle of a wider frame.
        layout.lparams(minScreenSize(), wrapContent) {
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }
    
    fun setLevel(level: Level) {
        dateView.text = level.timeUpdate.dateToString()
        historyCardView.setLevel(level)
        // Re-registered on every call, and goToCallback is looked up at tap time, so a callback
        // set later still takes effect.
        historyCardView.goTo {
            goToCallback?.invoke()
        }
    }
    
    fun goTo(callback: () -> Unit) {
        goToCallback = callback
    }
}
