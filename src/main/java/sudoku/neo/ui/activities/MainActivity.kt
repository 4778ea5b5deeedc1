/*
 * Builds the main menu in code with Anko: an icon and title over a scrollable column of five
 * buttons, each of which starts another activity. The companion flag isFirst is shared by all
 * instances and decides whether onResume plays the entrance animation. onBackPressed sets it back
 * to true and plays the animation in reverse before finishing. onCreate also asks Play for an
 * immediate app update, and every resume shows or hides the Resume button depending on whether the
 * grid repository has a level to resume.
 */
package sudoku.neo.ui.activities

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

import sudoku.neo.App
import sudoku.neo.R
import sudoku.neo.ui.views.BlancButton
import sudoku.neo.units.minScreenSize
import sudoku.neo.units.onGlobalLayout

class MainActivity : ParentActivity() {

  /**
   * newGame is the intent extra key checked in onCreate. isFirst lives in the companion, so it
   * outlives any single activity instance and a recreated activity reads the same value.
   */
  companion object {
    const val newGame = "newGame"
    var isFirst = true
  }

  /**
   * These are assigned inside the layout builder in onCreate, and onResume and onBackPressed read
   * them, so neither may run before that builder has.
   */
  private lateinit var buttonResume: View
  private lateinit var buttonNewGame: View
  private lateinit var buttonStatistics: View
  private lateinit var buttonHistory: View
  private lateinit var buttonSettings: View
  private lateinit var titleView: View
  private lateinit var iconView: View

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    App.instance.adLoad()

    // The difficulty picker is started on top of this screen, so Back from it returns to this
    // menu. A recreated menu (saved state present) has already started it.
    if (savedInstanceState == null && intent.extras?.getBoolean(newGame) == true) {
      startActivity<DifficultyActivity>()
    }

    verticalLayout {
      verticalLayout {
        gravity = Gravity.CENTER
        iconView = imageView {
          imageResource = R.mipmap.ic_launcher
        }.lparams(width = dip(72), height = dip(72))
        titleView = textView {
          textResource = R.string.app_name
          textSize = 36f
          textColorResource = R.color.cellStaticFontColor
          typeface = ResourcesCompat.getFont(context, R.font.light)
          alpha = 0.8f
          gravity = Gravity.CENTER_HORIZONTAL
        }
      }.lparams(width = matchParent, height = matchParent, weight = 2f)
      nestedScrollView {
        verticalLayout {
          gravity = Gravity.CENTER_HORIZONTAL
          verticalPadding = dip(36)
          horizontalPadding = dip(72)
          clipToPadding = false
          buttonResume = customView<BlancButton> {
            textResource = R.string.resume
            onClick { startActivity<GameActivity>() }
          }.lparams(width = matchParent, height = wrapContent) {
            margin = dip(6)
          }
          buttonNewGame = customView<BlancButton> {
            textResource = R.string.new_game
            onClick { startActivity<DifficultyActivity>() }
          }.lparams(width = matchParent, height = wrapContent) {
            margin = dip(6)
          }
          buttonStatistics = customView<BlancButton> {
            textResource = R.string.statistics
            onClick { startActivity<StatisticsActivity>() }
          }.lparams(width = matchParent, height = wrapContent) {
            margin = dip(6)
          }
          buttonHistory = customView<BlancButton> {
            textResource = R.string.history
            onClick { startActivity<HistoryActivity>() }
          }.lparams(width = matchParent, height = wrapContent) {
            margin = dip(6)
          }
          buttonSettings = customView<BlancButton> {
            textResource = R.string.settings
            onClick { startActivity<SettingsActivity>() }
          }.lparams(width = matchParent, height = wrapContent) {
            margin = dip(6)
          }
        }.lparams(width = this@nestedScrollView.minScreenSize(), height = wrapContent) {
          gravity = Gravity.CENTER_HORIZONTAL
        }
      }.lparams(width = matchParent, height = matchParent, weight = 1f)
    }

    // Only the immediate update type is acted on. A flexible-only update, or a failed info
    // request, leaves the menu as it is.
    MainScope().launch {
      val appUpdateManager = AppUpdateManagerFactory.create(this@MainActivity)
      val appUpdateInfoTask = appUpdateManager.appUpdateInfo

      // Start an immediate update when the store reports one available
      appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
          && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
          appUpdateManager.startUpdateFlow(
            appUpdateInfo,
            this@MainActivity,
            AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
          )
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    if (isFirst) {
      isFirst = false
      // The start offset uses the laid-out height and icon position. For example, a height of 1800
      // and iconView.y of 300 give translationY 600, so the icon starts at the vertical centre and
      // the whole content slides up to its place in 300 ms.
      findViewById<View>(android.R.id.content)!!.onGlobalLayout {
        this.translationY = (this.height / 2).toFloat() - iconView.y
        this.animate().setDuration(300).translationY(0f).start()
      }
      // Each button starts 2000 px to the right and slides in, with start delays of 100, 150, 200,
      // 250 and 300 ms from top to bottom.
      listOf(buttonResume, buttonNewGame, buttonStatistics, buttonHistory, buttonSettings).forEachIndexed { index, view ->
        view.translationX = 2000f
        view.animate().setDuration(300).setStartDelay(100L + (index * 50)).translationX(0f).start()
      }
    }
    // This is evaluated on every resume, not only the first, so the button's visibility tracks the
    // repository after returning from a game. GONE also removes its space, so the other buttons
    // move up.
    buttonResume.visibility = if (App.gridRepo.accessibleLevel()) View.VISIBLE else View.GONE
  }

  /**
   * The default back handling is not called. The activity finishes itself only after the buttons
   * slide out.
   */
  override fun onBackPressed() {
    // Setting the flag here lets the next menu instance play the entrance animation again.
    isFirst = true
    val list = listOf(buttonResume, buttonNewGame, buttonStatistics, buttonHistory, buttonSettings)
    // Because the list is reversed, Settings leaves first with no delay and Resume leaves last
    // after 200 ms.
    list.reversed().forEachIndexed { index, view ->
      view.translationX = 0f
      view.animate().setDuration(300).setStartDelay(index * 50L).translationX(2000f).start()
    }
    // Finish once the slide-out animations have run
    CoroutineScope(Dispatchers.Main).launch {
      // With five buttons this waits 200 + 5 × 50 = 450 ms before finishing.
      delay(200L + (list.size * 50))
      finish()
      isFirst = true
    }
  }
}
