/*
 * Shows the screen that follows a finished puzzle, reading the current level once from the app's
 * grid repository and building the layout in code with the Anko DSL: a title, the difficulty name,
 * the elapsed time and two buttons. The views that animate are kept in lateinit fields while
 * onCreate builds them, so onResume can slide and fade them in and exitAnim can reverse that.
 * Either button disables both buttons, plays the exit animation and, after 500 ms, starts
 * MainActivity with clear-top and new-task flags. Only the new-game path adds the newGame extra.
 * An interstitial ad is shown at the end of onCreate whenever App holds one.
 */
package sudoku.neo.ui.activities

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

import sudoku.neo.App
import sudoku.neo.R
import sudoku.neo.ui.views.BlancButton
import sudoku.neo.ui.views.FullButton
import sudoku.neo.units.getDifficultyLevelName
import sudoku.neo.units.minScreenSize

class DoneActivity : ParentActivity() {
    /**
     * These four fields are assigned only inside the layout block of onCreate. onResume and
     * exitAnim dereference them, which depends on onCreate having run first, as the activity
     * lifecycle ensures.
     */
    private lateinit var topView: View
    private lateinit var middleView: View
    private lateinit var newGameView: View
    private lateinit var menuView: View
    private val gridRepo = App.gridRepo

    /**
     * The back press is swallowed, so the two buttons are the only way off this screen.
     */
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per creation: the difficulty row and the time row both use this object, and it
        // is not reloaded on resume.
        val currentLevel = gridRepo.getCurrentLevel()
        // One color serves the text and the icon tint, so icons and labels always match.
        val textColor = ContextCompat.getColor(this@DoneActivity,R.color.cellStaticFontColor)
        frameLayout {
            nestedScrollView {
                verticalLayout {
                    gravity = Gravity.CENTER
                    // Lets children draw into this layout's padding area instead of being cut off
                    // at the padding edge.
                    setClipToPadding(false)
                    // textView returns the view it builds, so topView holds the title itself,
                    // ready for the drop-in animation.
                    topView = textView {
                        textResource = R.string.done_title
                        this.textColor = textColor
                        textSize = 36f
                        typeface = ResourcesCompat.getFont(context, R.font.bold)
                    }.lparams { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
                    verticalLayout {
                        // The whole difficulty and time block is captured here so it fades in and
                        // out as one unit.
                        middleView = this
                        horizontalPadding = dip(36)
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            imageView {
                                imageResource = R.drawable.ic_level
                                setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
                            }.lparams(dip(36), dip(36)) {
                                rightMargin = dip(12)
                            }
                            linearLayout {
                                textView {
                                    textResource = R.string.done_difficulty
                                    this.textColor = textColor
                                    textSize = 18f
                                    typeface = ResourcesCompat.getFont(context, R.font.light)
                                }.lparams(matchParent, wrapContent, 1f)
                                textView {
                                    // A null difficulty is passed on as an empty string instead of
                                    // null.
                                    text = getDifficultyLevelName(currentLevel.difficulty ?: "")
                                    this.textColor = textColor
                                    textSize = 18f
                                    typeface = ResourcesCompat.getFont(context, R.font.light)
                                }.lparams(wrapContent, wrapContent){leftMargin = dip(6)}
                            }.lparams(matchParent, wrapContent, 1f)
                        }.lparams(matchParent, wrapContent){margin = dip(9)}
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            imageView {
                                imageResource = R.drawable.ic_chronometr
                                setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
                            }.lparams(dip(36), dip(36)) {
                                rightMargin = dip(12)
                            }
                            linearLayout {
                                textView {
                                    textResource = R.string.time
                                    this.textColor = textColor
                                    textSize = 18f
                                    typeface = ResourcesCompat.getFont(context, R.font.regular)
                                }.lparams(matchParent, wrapContent, 1f)
                                textView {
                                    // The stored time is split into whole minutes and remaining
                                    // seconds: 125 gives 2 and 5.
                                    val seconds = currentLevel.time % 60L
                                    // A whole-minute count of zero selects the seconds-only
                                    // template, so 45 shows through that template with 45. 125
                                    // goes through the minutes-and-seconds template with 2 and 5.
                                    text = (currentLevel.time / 60L).let {
                                        if (it == 0L){
                                            String.format(context.getString(R.string.time_template_seconds), seconds)
                                        }else {
                                            String.format(context.getString(R.string.time_template_minutes_seconds), it, seconds)
                                        }
                                    }
                                    this.textColor = textColor
                                    textSize = 18f
                                    typeface = ResourcesCompat.getFont(context, R.font.regular)
                                }.lparams(wrapContent, wrapContent){leftMargin = dip(6)}
                            }.lparams(matchParent, wrapContent, 1f)
                        }.lparams(matchParent, wrapContent){margin = dip(9)}
                    }.lparams(minScreenSize(), wrapContent)
                    verticalLayout {
                        // This padding is wider than the 36 used above, so the buttons sit
                        // narrower than the info rows.
                        horizontalPadding = dip(72)
                        setClipToPadding(false)
                        // customView inflates the project's button class into the DSL. The
                        // returned view is kept so the button can be disabled and animated.
                        newGameView = customView<FullButton> {
                            textResource = R.string.new_game
                            onClick {
                                goNewGame()
                            }
                        }.lparams(matchParent, wrapContent){verticalMargin = dip(6)}
                        menuView = customView<BlancButton> {
                            textResource = R.string.menu
                            onClick {
                                goMenu()
                            }
                        }.lparams(matchParent, wrapContent){verticalMargin = dip(6)}
                    }.lparams(minScreenSize(), wrapContent)
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, wrapContent){
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        // The ad is shown over this activity, on top of the layout just built.
        if (App.mInterstitialAd != null) {
            App.mInterstitialAd?.show(this@DoneActivity)
        }
    }

    /**
     * The start positions are reset on every resume, so returning to this screen replays the
     * entry. The title falls from 1500 px above while the info block fades in, both over 500 ms.
     * The buttons wait 1000 ms and then slide in from opposite sides, so they arrive after the top
     * part has settled.
     */
    override fun onResume() {
        super.onResume()
        topView.apply {
            alpha = 0f
            translationY = -1500f
            animate().alpha(1f).translationY(0f).setDuration(500).start()
        }
        middleView.apply {
            alpha = 0f
            animate().alpha(1f).setDuration(500).start()
        }
        newGameView.apply {
            translationX = -1500f
            animate().translationX(0f).setStartDelay(1000).setDuration(500).start()
        }
        menuView.apply {
            translationX = 1500f
            animate().translationX(0f).setStartDelay(1000).setDuration(500).start()
        }
    }
    /**
     * Each view reverses its entry motion over 500 ms. The two buttons reset their start delay to
     * 0 because a ViewPropertyAnimator keeps the delay set in onResume, and without the reset they
     * would wait 1000 ms before leaving.
     */
    private fun exitAnim() {
        topView.animate().alpha(0f).translationY(-1500f).setDuration(500).start()
        middleView.animate().alpha(0f).setDuration(500).start()
        newGameView.animate().translationX(-1500f).setStartDelay(0).setDuration(500).start()
        menuView.animate().translationX(1500f).setStartDelay(0).setDuration(500).start()
    }
    /**
     * Both buttons are disabled first, so a second tap cannot queue another exit and another
     * launch. The 500 ms delay matches the exit animation, so MainActivity starts only after the
     * views have left the screen. MainScope runs this on the main thread, where startActivity is
     * called.
     */
    private fun goMenu(){
        newGameView.isEnabled = false
        menuView.isEnabled = false
        exitAnim()
        MainScope().launch{
            delay(500)
            startActivity(intentFor<MainActivity>().apply {
                // With CLEAR_TOP, an instance of MainActivity already in the task has the
                // activities above it cleared, this one included, instead of a new copy being
                // stacked on top of them.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
    /**
     * Follows the same order as goMenu: disable both buttons, play the exit animation, wait for it
     * to finish, then navigate.
     */
    private fun goNewGame(){
        newGameView.isEnabled = false
        menuView.isEnabled = false
        exitAnim()
        MainScope().launch {
            delay(500)
            // The newGame extra set to true is the only difference from goMenu.
            startActivity(intentFor<MainActivity>(MainActivity.newGame to true).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
