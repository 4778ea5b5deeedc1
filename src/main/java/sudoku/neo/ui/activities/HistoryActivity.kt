/*
 * Shows the saved levels in a scrolling list under a header with a back button, with a banner ad
 * pinned over the bottom of the screen. Tapping a row runs one of three branches. A finished level
 * asks for confirmation, clears its history and resets its progress. The level the grid repository
 * reports as current resumes at once. Any other level asks before continuing. Each branch saves
 * the level through levelDao, then starts GameActivity with no extras and closes this screen.
 */
package sudoku.neo.ui.activities

import android.os.Bundle
import android.view.Gravity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import sudoku.neo.App
import sudoku.neo.R
import sudoku.neo.dao.Level
import sudoku.neo.ui.adapters.HistoryAdapter
import sudoku.neo.ui.dialogs.Dialog
import sudoku.neo.ui.views.HeaderView

class HistoryActivity : ParentActivity() {

    /**
     * Properties initialise in declaration order, so levelDao must be declared above list, which
     * reads from it during construction.
     */
    val levelDao = App.database.levelDao()
    val historyDao = App.database.historyDao()
    private val gridRepo = App.gridRepo
    /**
     * Read once when the activity object is built, so the list does not refresh while this screen
     * stays open.
     */
    private val list: List<Level> = levelDao.getAllList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frameLayout {

            verticalLayout {
                customView<HeaderView> {
                    textResource = R.string.history
                    leftIcon = R.drawable.ic_back

                    onLeft {
                        finish()
                    }
                }.lparams(matchParent, wrapContent)

                customView<RecyclerView> {
                    layoutManager = LinearLayoutManager(this@HistoryActivity)
                    adapter = HistoryAdapter(list).apply {
                        // The callback receives the tapped Level as it, and the branches below
                        // mutate that same object before saving it.
                        goTo {
                            if (it.isDone) {
                                Dialog.Builder(this@HistoryActivity)
                                        .setTitle(R.string.dialog_restart_history_title)
                                        .setMessage(R.string.dialog_restart_history_message)
                                        .setNegative(R.string.cancel)
                                        .setPositive(R.string.restart) {
                                            // Called with the level's id before its fields are
                                            // reset, so the restarted game keeps no earlier
                                            // history for this level.
                                            historyDao.deleteAll(it.id)
                                            // Returns the level to a fresh state: no elapsed time,
                                            // not done, 3 helps again, and both timestamps set to
                                            // now.
                                            it.apply {
                                                isDone = false
                                                timeCreate = System.currentTimeMillis()
                                                timeUpdate = System.currentTimeMillis()
                                                time = 0
                                                helpCount = 3
                                            }.also { levelDao.update(it) }
                                            startActivity<GameActivity>()
                                            // Finishing here means that pressing back in
                                            // GameActivity does not return to this list.
                                            finish()
                                        }
                                        .show()
                            } else if (gridRepo.isCurrentLevel(it)) {
                                it.apply {
                                    timeUpdate = System.currentTimeMillis()
                                }.also { levelDao.update(it) }
                                startActivity<GameActivity>()
                                finish()
                            } else {
                                Dialog.Builder(this@HistoryActivity)
                                        .setTitle(R.string.dialog_continue_history_title)
                                        .setMessage(R.string.dialog_continue_history_message)
                                        .setNegative(R.string.cancel)
                                        .setPositive(R.string.game_continue) {
                                            it.apply {
                                                timeUpdate = System.currentTimeMillis()
                                            }.also { levelDao.update(it) }
                                            startActivity<GameActivity>()
                                            finish()
                                        }
                                        .show()
                            }
                        }
                    }

                    // The 100dp bottom padding, together with clipToPadding off, lets the last
                    // rows scroll up above the banner that overlaps the list's bottom edge.
                    bottomPadding = dip(100)
                    clipToPadding = false
                }.lparams {
                    width = matchParent
                    height = matchParent
                    gravity = Gravity.CENTER_HORIZONTAL
                    // A weight of 1 makes the list fill all the height left below the header.
                    weight = 1f
                }

            }.lparams(matchParent, matchParent)

            // As a later child of the outer FrameLayout, this container draws on top of the list,
            // and BOTTOM gravity anchors it to the screen's lower edge.
            frameLayout {
                customView<AdView> {
                    adSize = AdSize.BANNER
                    adUnitId = "ca-app-pub-0000000000000000/0000000000"
                    loadAd(AdRequest.Builder().build())
                }

            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
            }
        }
    }

}
