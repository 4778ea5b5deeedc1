package sudoku.neo.ui.views.deep

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.sdk27.coroutines.onClick

import sudoku.neo.R
import sudoku.neo.models.Cell
import sudoku.neo.ui.views.FullButton
import sudoku.neo.ui.views.GridView
import sudoku.neo.units.minScreenSize

/**
 * A shared puzzle that no stored level holds yet: its preview and a Play button. Laid out like
 * [ContinueDeepLink].
 */
class PlayDeepLink(context: Context, attrs: AttributeSet? = null) : _LinearLayout(context) {

    /**
     * Null until onPlay is called.
     */
    private var onPlayClick: (() -> Unit)? = null

    /**
     * Assigned in init, so setCells can rely on it.
     */
    private lateinit var gridView: GridView

    init {
        orientation = VERTICAL

        val centerView = _LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
        }

        gridView = GridView(context)

        // Weight 1 gives the grid the height the button leaves over.
        centerView.addView(gridView, LayoutParams(matchParent, wrapContent, 1f).apply {
            gravity = Gravity.CENTER
            margin = context.dip(12)
        })

        centerView.addView(FullButton(context).apply {
            textResource = R.string.play
            // Read at click time; with no callback set the click does nothing.
            onClick { onPlayClick?.invoke() }
        }, LayoutParams(matchParent, wrapContent).apply {
            verticalMargin = context.dip(18)
            horizontalMargin = context.dip(72)
        })

        // A centred column as wide as the shorter screen side, so in landscape it does not stretch
        // across the full width.
        addView(centerView, LayoutParams(minScreenSize(), matchParent).apply { gravity = Gravity.CENTER })
    }

    /**
     * A later call replaces the earlier callback.
     */
    fun onPlay(callback: () -> Unit) {
        onPlayClick = callback
    }

    fun setCells(cells: List<Cell>) {
        gridView.cells = cells
    }
}
