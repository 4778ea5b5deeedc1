/*
 * Builds the gameplay settings screen in code with the Anko layout DSL, with no XML layout. A
 * header with a back icon sits above a scrolling list of checkbox rows and a centred
 * CountPositionView. Each checkbox row shows the current value of one GameplaySettingsManager
 * property and writes the new value straight back when toggled. A banner ad is laid over the
 * bottom edge of the screen, and the list is padded so its last rows can scroll clear of it.
 */
package sudoku.neo.ui.activities

import android.os.Bundle
import android.view.Gravity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

import sudoku.neo.R
import sudoku.neo.ui.views.CheckBoxView
import sudoku.neo.ui.views.CountPositionView
import sudoku.neo.ui.views.HeaderView
import sudoku.neo.units.GameplaySettingsManager

class GameplaySettingsActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The outer frame stacks its children in order, so the ad frame added second is drawn on
        // top of the content column rather than taking space from it.
        frameLayout {
            verticalLayout {
                customView<HeaderView> {
                    textResource = R.string.settings
                    leftIcon = R.drawable.ic_back
                    // The back icon only ends this activity; nothing is saved here because every
                    // toggle is already stored when it happens.
                    onLeft { finish() }
                }.lparams(matchParent, wrapContent)

                scrollView {
                    verticalLayout {
                        bottomPadding = dip(24)
                        customView<CheckBoxView> {
                            setInfo(R.string.timer, R.string.timer_description)
                            // The row's initial state is set from the manager before the change
                            // listener is attached in the next call.
                            setCheck(GameplaySettingsManager.timer)
                            // Each toggle assigns the manager property at once, with no confirm or
                            // apply step.
                            onCheck { isChecked ->
                                GameplaySettingsManager.timer = isChecked
                            }
                        }.lparams(matchParent, wrapContent)
                        customView<CheckBoxView> {
                            setInfo(R.string.intersections, R.string.intersections_description)
                            setCheck(GameplaySettingsManager.intersections)
                            onCheck { isChecked ->
                                GameplaySettingsManager.intersections = isChecked
                            }
                        }.lparams(matchParent, wrapContent)
                        customView<CheckBoxView> {
                            setInfo(R.string.like, R.string.like_description)
                            setCheck(GameplaySettingsManager.like)
                            onCheck { isChecked ->
                                GameplaySettingsManager.like = isChecked
                            }
                        }.lparams(matchParent, wrapContent)
                        customView<CheckBoxView> {
                            setInfo(R.string.error, R.string.error_description)
                            setCheck(GameplaySettingsManager.error)
                            onCheck { isChecked ->
                                GameplaySettingsManager.error = isChecked
                            }
                        }.lparams(matchParent, wrapContent)
                        customView<CheckBoxView> {
                            setInfo(R.string.counter, R.string.counter_description)
                            setCheck(GameplaySettingsManager.counter)
                            onCheck { isChecked ->
                                GameplaySettingsManager.counter = isChecked
                            }
                        }.lparams(matchParent, wrapContent)
                        // This wrapping column lets CountPositionView keep its own wrap-content
                        // size and be centred by its gravity.
                        verticalLayout {
                            customView<CountPositionView> {
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent) {
                        // Adds 6dp above and below the inner list.
                        verticalMargin = dip(6)
                    }
                    // Extra space so the last items can scroll above the banner
                    bottomPadding = dip(100)
                    // With clipping to padding off, rows stay drawn inside the 100dp bottom
                    // padding while scrolling, so the last ones can be moved into view above the
                    // banner.
                    clipToPadding = false
                }.lparams(matchParent, matchParent, 1F)
            }

            frameLayout {
                customView<AdView> {
                    adSize = AdSize.BANNER
                    adUnitId = "ca-app-pub-0000000000000000/0000000000"
                    // The ad request is built and sent as soon as the view is created, with no
                    // extra request options.
                    loadAd(AdRequest.Builder().build())
                }
            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
            }
        }
    }
}
