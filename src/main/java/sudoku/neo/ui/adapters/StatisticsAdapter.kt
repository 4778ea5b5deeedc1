package sudoku.neo.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.matchParent

import sudoku.neo.dao.Level
import sudoku.neo.ui.views.StatisticsView

/**
 * One page a tab: the page at position i shows the statistics of items[i].list.
 */
class StatisticsAdapter(private val items: List<Item>) : RecyclerView.Adapter<StatisticsAdapter.ViewHolder>() {

    /**
     * One tab: its title and the levels whose statistics its page shows.
     */
    class Item(val title: String, val list: List<Level>)

    class ViewHolder(val view: StatisticsView) : RecyclerView.ViewHolder(view)

    // ViewPager2 requires its pages to fill it in both directions.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(StatisticsView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(matchParent, matchParent)
            })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are reused across positions, so every bind replaces the page's data.
        holder.view.setData(items[position].list)
    }

    /**
     * One page per item, so pages and tabs match when both come from items.
     */
    override fun getItemCount() = items.size
}
