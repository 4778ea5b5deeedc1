/*
 * Runs one Sudoku game screen that builds its layout in code, keeps the grid and the stored game
 * in step, and ties hints to rewarded ads. The grid, keyboard and timer are built in onCreate,
 * with the grid and keyboard added only once the base layout has a size. Grid callbacks save cells
 * to the repository and mirror the selected cell on the keyboard. Keyboard buttons edit the grid,
 * restart, undo, share, or spend hints. When hints run out, a rewarded ad is loaded and shown to
 * grant one extra hint. Play time is saved to the repository on pause and read back on resume.
 */
package sudoku.neo.ui.activities

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlin.math.max
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import sudoku.neo.App
import sudoku.neo.R
import sudoku.neo.enums.TypeButton
import sudoku.neo.repos.GridRepo
import sudoku.neo.ui.dialogs.Dialog
import sudoku.neo.ui.views.BaseLayout
import sudoku.neo.ui.views.GridView
import sudoku.neo.ui.views.HeaderView
import sudoku.neo.ui.views.KeyboardView
import sudoku.neo.ui.views.TimerView
import sudoku.neo.units.GameplaySettingsManager
import sudoku.neo.units.onGlobalLayout
import sudoku.neo.units.shareGrid
import sudoku.neo.units.to32

/**
 * Screen for a game in progress, reached from other activities and leading to DoneActivity when
 * the grid is complete or to SettingsActivity from the header.
 */
class GameActivity : ParentActivity() {

    /**
     * The four views are assigned inside onCreate; grid and keyboard only once the layout pass has
     * run, so code elsewhere must check isInitialized before touching the keyboard.
     */
    private lateinit var headerView: HeaderView
    private lateinit var gridView: GridView
    private lateinit var keyboardView: KeyboardView
    private lateinit var timerView: TimerView

    /**
     * Holds a loaded rewarded ad that has not been shown yet; null means none is ready.
     */
    private var rewardedVideoAd: RewardedAd? = null
        set(value) {
            field = value
            if (this::keyboardView.isInitialized) {
                keyboardView.isAdLoad = value != null
            }
        }

    /**
     * Shared repository for the current cells, level, move history and saved play time.
     */
    private val gridRepo: GridRepo = App.gridRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first rewarded ad request waits until the ads SDK reports that it has initialised.
        MobileAds.initialize(this) { rewardedAdLoad() }

        verticalLayout {
            frameLayout {
                timerView = customView<TimerView> {
                    textSize = 18.0f
                    textColorResource = R.color.cellFieldFontColor
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    horizontalMargin = dip(50)
                    gravity = Gravity.CENTER
                }

                headerView = customView<HeaderView> {
                    leftIcon = R.drawable.ic_back
                    rightIcon = R.drawable.ic_settings

                    onLeft {
                        finish()
                    }

                    onRight {
                        startActivity<SettingsActivity>()
                    }
                }
            }.lparams {
                width = matchParent
                height = wrapContent
            }

            verticalLayout {
                customView<BaseLayout> {
                    // Size-dependent layout is built here because width and height are zero before
                    // the first layout pass.
                    onGlobalLayout {
                        // The keyboard takes a third of the longer side
                        val keyboardSize = max(width, height) / 3
                        // For example, a 1080 by 1920 area is portrait and gives a keyboardSize of
                        // 640. A 1920 by 1080 area is landscape and gives the same 640.
                        val isPort = width < height
                        gravity = if (isPort) Gravity.CENTER_HORIZONTAL else Gravity.CENTER

                        frameLayout {
                            gridView = customView<GridView> {
                                // The grid starts from the stored cells, and every change is
                                // written straight back, so leaving the screen keeps progress.
                                cells = gridRepo.getCurrentCells()

                                onChange {
                                    gridRepo.putCurrentCells(cells)
                                }

                                // An editable empty cell shows its visible draft values on the
                                // keyboard; any other cell shows its own value; no selection shows
                                // 0.
                                onSelectCell {
                                    if (it != null) {
                                        if (!it.isStatic && it.value <= 0) {
                                            val list = it.drafts.filter { draft -> draft.isShow }.map { draft -> draft.value }
                                            keyboardView.setSelected(list)
                                        } else {
                                            keyboardView.setSelected(listOf(it.value))
                                        }
                                    } else {
                                        keyboardView.setSelected(listOf(0))
                                    }
                                }

                                // DoneActivity is started before the repository marks the game
                                // complete.
                                onComplete {
                                    startActivity<DoneActivity>()
                                    gridRepo.complete()
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                                gravity = if (isPort) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL else Gravity.RIGHT or Gravity.CENTER_VERTICAL
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            weight = 1.0f
                        }

                        // Portrait gives a full-width strip one third of the longer side high,
                        // 1080 by 640 in the example above; landscape gives a full-height column,
                        // 640 by 1080.
                        val keyboardWidth = if (isPort) width else keyboardSize
                        val keyboardHeight = if (isPort) keyboardSize else height

                        keyboardView = customView<KeyboardView> {
                            // The level is read once when the keyboard is built; the Help branch
                            // below changes this same object and saves it.
                            val level = gridRepo.getCurrentLevel()

                            // With no hints left, an ad is requested at once so one may be ready
                            // when Help is pressed.
                            if (level.helpCount == 0) {
                                rewardedAdLoad()
                            }

                            // The keyboard receives the grid's cells here; after Restart or Back
                            // the grid gets a new list, and the keyboard is not given it again.
                            setCells(gridView.cells)
                            helpCount = level.helpCount
                            onValue { gridView.setItemValue(it) }
                            onDraft { gridView.setDraftValue(it) }

                            onButtonClick {
                                when (it) {
                                    TypeButton.Clear -> {
                                        gridView.clearItemValue()
                                    }
                                    TypeButton.Draft -> {
                                        isDraft = !isDraft
                                    }
                                    // Restart clears the timer, the saved time and the whole
                                    // history, then reloads the cells so the grid shows the
                                    // repository's state after the reset.
                                    TypeButton.Restart -> {
                                        dialogRestart {
                                            timerView.time = 0
                                            gridRepo.setTime(0)
                                            gridRepo.removeHistory()
                                            gridView.cells = gridRepo.getCurrentCells()
                                        }
                                    }
                                    // Back drops one history step and reloads the cells; the timer
                                    // is left running.
                                    TypeButton.Back -> {
                                        gridRepo.removeLastHistory()
                                        gridView.cells = gridRepo.getCurrentCells()
                                    }
                                    TypeButton.Help -> {
                                        // A hint is counted only when setHelp succeeds, for
                                        // example when 3 hints become 2; a failed hint costs
                                        // nothing and shows an error instead.
                                        if (level.helpCount > 0) {
                                            dialogHelpRequest {
                                                if (gridView.setHelp()) {
                                                    level.helpCount--
                                                    App.database.levelDao().update(level)
                                                    helpCount = level.helpCount

                                                    // When the last hint is spent, an ad starts loading
                                                    // straight away.
                                                    if (level.helpCount == 0) {
                                                        rewardedAdLoad()
                                                    }
                                                } else {
                                                    dialogHelpError()
                                                }
                                            }
                                        } else {
                                            // With no hints left, a ready ad leads to the watch
                                            // dialog; otherwise a new load is started and the
                                            // player is told that hints have run out.
                                            if (rewardedVideoAd != null) {
                                                dialogAdLook()
                                            } else {
                                                rewardedAdLoad()
                                                dialogHelpRunOut()
                                            }
                                        }
                                    }
                                    TypeButton.Share -> {
                                        // Static cells give their one-character label and every
                                        // other cell gives "0", so the string has one character
                                        // per cell, 625 in all.
                                        val shareString = gridView.cells.joinToString("") { cell -> if (cell.isStatic) cell.value.to32() else "0" }.replace(" ", "")
                                        shareGrid(shareString)
                                    }
                                    else -> {}
                                }
                            }
                        }.lparams(keyboardWidth, keyboardHeight) {
                            gravity = if (isPort) Gravity.TOP or Gravity.CENTER_HORIZONTAL else Gravity.LEFT or Gravity.CENTER_VERTICAL
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                    weight = 1.0f
                    gravity = Gravity.CENTER
                }

                frameLayout {
                    // A minimum height of 50dp keeps room for the banner before it loads, so the
                    // layout above does not shift.
                    minimumHeight = dip(50)

                    customView<AdView> {
                        adSize = AdSize.BANNER
                        adUnitId = "<BANNER_AD_UNIT_ID>"
                        loadAd(AdRequest.Builder().build())
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }.lparams {
                width = matchParent
                height = matchParent
                weight = 1.0f
            }
        }
    }

    /**
     * Loads one rewarded ad and stores it through the setter, which updates the keyboard.
     */
    private fun rewardedAdLoad() {
        RewardedAd.load(this.baseContext, "<REWARDED_AD_UNIT_ID>", AdRequest.Builder().build(), object : RewardedAdLoadCallback() {

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                super.onAdLoaded(rewardedAd)
                rewardedVideoAd = rewardedAd
                // A shown rewarded ad cannot be shown again, so both the dismiss and the
                // show-failure paths clear the field and request a new ad.
                rewardedVideoAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {}

                    // When the ad fails to show, the player sees a dialog and no hint is given.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        rewardedVideoAd = null
                        rewardedAdLoad()
                        Dialog.Builder(this@GameActivity)
                            .setTitle(R.string.dialog_ad_failed)
                            .setNegative(R.string.close)
                            .show()
                    }

                    override fun onAdDismissedFullScreenContent() {
                        rewardedVideoAd = null
                        rewardedAdLoad()
                    }
                }
            }

            // A failed load only clears the field. Another request waits for the next Help press
            // with no ad ready, for the last hint being spent, or for the keyboard being rebuilt
            // with no hints.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                rewardedVideoAd = null
            }
        })
    }

    /**
     * Saved play time is loaded back into the timer each time the screen returns, including after
     * Settings, which may have changed the options read below.
     */
    override fun onResume() {
        super.onResume()
        timerView.time = gridRepo.getTime()
        timerView.start()
        // With the timer setting on, the header title is left blank so the timer shown in the same
        // frame can take its place.
        headerView.text = if (GameplaySettingsManager.timer) "" else getString(R.string.app_name)
        timerView.visibility = if (GameplaySettingsManager.timer) View.VISIBLE else View.GONE

        // On the first resume the keyboard may not exist yet, because it is created in the layout
        // callback.
        if (this::keyboardView.isInitialized) {
            keyboardView.counterPosition = GameplaySettingsManager.counterPosition
        }
    }

    override fun onPause() {
        super.onPause()
        // Time is saved before the timer stops, so the next onResume goes on from the same value.
        gridRepo.setTime(timerView.time)
        timerView.stop()
    }

    /**
     * Shown when setHelp returns false, either after the confirm dialog or after a rewarded ad.
     */
    private fun dialogHelpError() {
        Dialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(R.string.dialog_help_error_message)
            .setPositive(R.string.close)
            .show()
    }

    private fun dialogAdLook() {
        // The ad is taken when the dialog opens: a later failed load clears the field.
        val rewardedAd = rewardedVideoAd!!
        Dialog.Builder(this)
            .setTitle(R.string.dialog_ad_title)
            .setMessage(R.string.dialog_ad_description)
            .setPositive(R.string.look) {
                // The reward callback asks the grid for one hint without touching level.helpCount,
                // so the stored count stays at zero.
                rewardedAd.show(this@GameActivity) {
                    if (!gridView.setHelp()) {
                        dialogHelpError()
                    }
                }
            }
            .setNegative(R.string.cancel)
            .show()
    }

    /**
     * Tells the player that no hints or ads are ready; a load has already been started by the
     * caller.
     */
    private fun dialogHelpRunOut() {
        Dialog.Builder(this)
            .setTitle(R.string.dialog_help_title)
            .setMessage(R.string.dialog_help_message_run_out)
            .setNegative(R.string.cancel)
            .show()
    }

    /**
     * onConfirm runs only from the positive button; cancelling does nothing.
     */
    private fun dialogHelpRequest(onConfirm: () -> Unit) {
        Dialog.Builder(this)
            .setTitle(R.string.dialog_help_title)
            .setMessage(R.string.dialog_help_message)
            .setNegative(R.string.cancel)
            .setPositive(R.string.dialog_help_positive) { onConfirm() }
            .show()
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the player must
     * choose Restart or Cancel.
     */
    private fun dialogRestart(onConfirm: () -> Unit) {
        Dialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.dialog_restart_game_title)
            .setMessage(R.string.dialog_restart_game_message)
            .setNegative(R.string.cancel)
            .setPositive(R.string.restart) { onConfirm() }.show()
    }
}
