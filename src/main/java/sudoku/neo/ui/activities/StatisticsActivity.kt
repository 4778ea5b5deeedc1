/*
 * Shows a statistics screen with a header and back button, a tab strip above a swipeable pager,
 * and a banner ad at the bottom. Every saved level is loaded once from the database when the
 * activity is constructed. The levels are then split into a total page plus one page per
 * difficulty and handed to the pager adapter. TabLayoutMediator links the tabs to the pages. The
 * layout must be built before the adapter and mediator are set, because both use the lateinit
 * views.
 */
package sudoku.neo.ui.activities

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import sudoku.neo.App
import sudoku.neo.R
import sudoku.neo.dao.Level
import sudoku.neo.enums.DifficultyLevel
import sudoku.neo.ui.adapters.StatisticsAdapter
import sudoku.neo.ui.adapters.StatisticsAdapter.Item
import sudoku.neo.ui.views.HeaderView
import sudoku.neo.units.getDifficultyLevelName

class StatisticsActivity : ParentActivity() {

    /**
     * The list initializer below reads this, and Kotlin runs property initializers in declaration
     * order, so it must stay above that initializer.
     */
    private val levelDao = App.database.levelDao()

    /**
     * Assigned inside the layout builder in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager2: ViewPager2

    /**
     * Runs during construction, before onCreate, so the query happens as the activity is
     * instantiated.
     */
    private val list: List<Level> = levelDao.getAllList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content block takes weight 1, so it fills whatever height the wrap-content ad frame
        // leaves.
        verticalLayout {

            verticalLayout {
                customView<HeaderView> {
                    textResource = R.string.statistics
                    leftIcon = R.drawable.ic_back
                    // The back icon only closes the activity.
                    onLeft {
                        finish()
                    }
                }.lparams(matchParent, wrapContent)
                verticalLayout {
                    tabLayout = customView<TabLayout> {
                        horizontalPadding = dip(12)
                        this.clipToPadding = false
                        // With MODE_AUTO, the six tabs scroll when their titles don't fit the
                        // width.
                        this.tabMode = TabLayout.MODE_AUTO
                        this.tabGravity = TabLayout.GRAVITY_FILL
                        // The first color is for unselected tabs and the second for the selected
                        // one.
                        this.setTabTextColors(
                                ContextCompat.getColor(context, R.color.cellStaticFontColor),
                                ContextCompat.getColor(context, R.color.cellFieldFontColor)
                        )
                        this.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.cellFieldFontColor))
                    }.lparams(matchParent, wrapContent)
                    viewPager2 = customView<ViewPager2> {
                        // Child 0 of ViewPager2 is its internal RecyclerView, so this turns off
                        // the edge glow when swiping past the first or last page.
                        getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
                    }.lparams(matchParent, matchParent) {}
                }.lparams(matchParent, matchParent) { weight = 1F }
            }.lparams(matchParent, matchParent) { weight = 1F }


            frameLayout {
                customView<AdView> {
                    adSize = AdSize.BANNER
                    adUnitId = "ca-app-pub-0000000000000000/0000000000"
                    loadAd(AdRequest.Builder().build())
                }
            }.lparams(matchParent, wrapContent)
        }

        // The first page holds all levels, and each later page filters by matching the stored
        // difficulty string against the enum name. With 10 levels, 3 of them "Easy", the total
        // page shows 10 and Easy shows 3. A level whose string matches no enum name appears only
        // in the total.
        val items = listOf(
                Item(getString(R.string.statistics_total_title), list),
                Item(getDifficultyLevelName(DifficultyLevel.Simplest), list.filter { it.difficulty == DifficultyLevel.Simplest.name }),
                Item(getDifficultyLevelName(DifficultyLevel.Easy), list.filter { it.difficulty == DifficultyLevel.Easy.name }),
                Item(getDifficultyLevelName(DifficultyLevel.Medium), list.filter { it.difficulty == DifficultyLevel.Medium.name }),
                Item(getDifficultyLevelName(DifficultyLevel.Hard), list.filter { it.difficulty == DifficultyLevel.Hard.name }),
                Item(getDifficultyLevelName(DifficultyLevel.Pro), list.filter { it.difficulty == DifficultyLevel.Pro.name }))

        viewPager2.adapter = StatisticsAdapter(items)
        // The position indexes items, so tab count and order match the pages one to one.
        val tabConfigurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = items[position].title
        }
        // attach needs the adapter already set on viewPager2, so it must stay after the adapter
        // assignment.
        TabLayoutMediator(tabLayout, viewPager2, tabConfigurationStrategy).attach()
    }
}
