package sudoku.neo.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import sudoku.neo.dao.Level
import sudoku.neo.ui.views.HistoryView

/**
 * One card a level, in the order of [list].
 */
class HistoryAdapter(private val list: List<Level>) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    /**
     * Null until goTo is called, so clicks before that do nothing.
     */
    private var goToCallback: ((Level) -> Unit)? = null

    class ViewHolder(val view: HistoryView) : RecyclerView.ViewHolder(view)

    /**
     * Every holder gets a new HistoryView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(HistoryView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * The list is read at bind time, so changing it later needs a notify call before the cards
         * update.
         */
        val level = list[position]
        holder.view.setLevel(level)
        // The callback is read at click time, so goTo may be called after the adapter is set.
        holder.view.goTo { goToCallback?.invoke(level) }
    }

    override fun getItemCount() = list.size

    /**
     * Only one callback is kept; a card's button hands its level to it.
     */
    fun goTo(callback: (Level) -> Unit) {
        goToCallback = callback
    }
}
