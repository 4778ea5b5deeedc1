/*
 * Builds the settings screen entirely in code with the Anko layout DSL inside onCreate: a header
 * with a back icon, a scrolling column of theme and language pickers, navigation buttons, dialogs
 * and store links, plus an ad banner pinned to the bottom. Each control hands its tap straight to
 * a helper (changeNightMode, changeLocale, startActivity, sendMail, openStore) and keeps no state
 * of its own. The only shared value is the icon tint, resolved once and applied to every icon. The
 * root is a FrameLayout, so the banner is drawn over the bottom of the scroll area, not beside it.
 */
package sudoku.neo.ui.activities

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.sdk27.coroutines.onClick
import sudoku.neo.BuildConfig
import sudoku.neo.R
import sudoku.neo.ui.dialogs.Dialog
import sudoku.neo.ui.views.BlancButton
import sudoku.neo.ui.views.FullButton
import sudoku.neo.ui.views.HeaderView
import sudoku.neo.ui.views.LanguagePager
import sudoku.neo.units.NightModeManager
import sudoku.neo.units.minScreenSize
import sudoku.neo.units.openStore
import sudoku.neo.units.scale
import sudoku.neo.units.sendMail

class SettingsActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolved once from the cell font colour and reused for the sun, moon, rate and share
        // icons; with PorterDuff SRC_IN each icon keeps its own shape and alpha but takes this
        // colour.
        val iconColor = ContextCompat.getColor(baseContext, R.color.cellStaticFontColor)
        // The FrameLayout root stacks the content column and the banner frame, with the banner
        // drawn last so it lies on top of the content.
        frameLayout {
            verticalLayout {
                customView<HeaderView> {
                    textResource = R.string.settings
                    leftIcon = R.drawable.ic_back
                    // The header's left back icon just finishes the activity and returns to
                    // whatever screen opened it.
                    onLeft { finish() }
                }.lparams(width = matchParent, height = wrapContent)
                scrollView {
                    verticalLayout {
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            textView {
                                textResource = R.string.settings_theme
                                textSize = 18f
                                textColorResource = R.color.cellStaticFontColor
                                typeface = ResourcesCompat.getFont(context, R.font.bold)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                margin = dip(9)
                            }
                            linearLayout {
                                gravity = Gravity.CENTER_HORIZONTAL
                                // The icon of the active theme is shown at full size
                                imageView {
                                    imageResource = R.drawable.ic_sun
                                    setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
                                    // The sun's target size depends on the current mode: 1.0 in
                                    // day mode and 0.7 in night mode. Both icons start at 0.9,
                                    // then animate to their target after a 100 ms delay over 300
                                    // ms, so the active icon grows and the other shrinks.
                                    val light = if (!NightModeManager.isNightMode()) 1.0f else 0.7f
                                    scale = 0.9f
                                    animate().scale(light).setStartDelay(100).setDuration(300).start()
                                    onClick {
                                        // Tapping the sun asks for day mode (false) and tapping
                                        // the moon asks for night mode (true). The choice is
                                        // handed to changeNightMode, and neither icon's size
                                        // changes here directly.
                                        changeNightMode(false)
                                    }
                                }.lparams(width = dip(60), height = dip(60)) {
                                    horizontalMargin = dip(9)
                                }
                                imageView {
                                    imageResource = R.drawable.ic_moon
                                    setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
                                    // Mirror of the sun logic: 1.0 when night mode is active, 0.7
                                    // otherwise.
                                    val dark = if (NightModeManager.isNightMode()) 1.0f else 0.7f
                                    scale = 0.9f
                                    animate().scale(dark).setStartDelay(100).setDuration(300).start()
                                    onClick {
                                        changeNightMode(true)
                                    }
                                }.lparams(width = dip(60), height = dip(60)) {
                                    horizontalMargin = dip(9)
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                horizontalMargin = dip(9)
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            // The 72 dp side margins keep the theme row narrow and centred within
                            // the content column.
                            horizontalMargin = dip(72)
                            bottomMargin = dip(24)
                        }
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            textView {
                                textResource = R.string.settings_language
                                textSize = 18f
                                textColorResource = R.color.cellStaticFontColor
                                typeface = ResourcesCompat.getFont(context, R.font.bold)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                topMargin = dip(9)
                            }
                            customView<LanguagePager> {
                                // Every selection in the pager is passed straight to changeLocale.
                                onSelect { changeLocale(it) }
                            }.lparams(width = matchParent, height = dip(60)) {
                                verticalMargin = dip(9)
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            bottomMargin = dip(24)
                        }
                        verticalLayout {
                            // The button column is inset by 72 dp on each side and 24 dp at the
                            // bottom. With clipToPadding off, children may still draw into that
                            // padding instead of being cut at its edge.
                            horizontalPadding = dip(72)
                            bottomPadding = dip(24)
                            clipToPadding = false
                            customView<BlancButton> {
                                textResource = R.string.global
                                onClick {
                                    // Global and gameplay settings are separate activities,
                                    // started with no extras.
                                    startActivity<GlobalSettingsActivity>()
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                margin = dip(6)
                            }
                            customView<BlancButton> {
                                textResource = R.string.gameplay
                                onClick {
                                    startActivity<GameplaySettingsActivity>()
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                margin = dip(6)
                            }
                            customView<FullButton> {
                                textResource = R.string.settings_bug_report
                                onClick {
                                    // Shows a confirm dialog first; only the positive button calls
                                    // sendMail, while the negative button just closes the dialog.
                                    Dialog.Builder(this@SettingsActivity)
                                            .setCancelable(true)
                                            .setTitle(R.string.settings_bug_report)
                                            .setMessage(R.string.settings_bug_report_message)
                                            .setPositive(R.string.settings_bug_report_send) {
                                                sendMail()
                                            }
                                            .setNegative(R.string.close)
                                            .show()
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                margin = dip(6)
                            }
                            customView<FullButton> {
                                textResource = R.string.settings_about_app
                                onClick {
                                    // "%" in the version text is replaced by the version name
                                    Dialog.Builder(this@SettingsActivity)
                                            .setCancelable(true)
                                            .setTitle(R.string.settings_about_app)
                                            .setMessage(getString(R.string.version).replace("%", BuildConfig.VERSION_NAME))
                                            .setNegative(R.string.close)
                                            .show()
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                margin = dip(6)
                            }
                            linearLayout {
                                // The rate and share icons each sit in a frame of weight 1, so the
                                // row is split into two equal halves. Each icon is centred in its
                                // half.
                                frameLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_rate
                                        setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
                                        onClick {
                                            // Opens the store page for this app's own package
                                            // name, for rating.
                                            openStore(packageName)
                                        }
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        // In a FrameLayout, centring with a right margin moves the
                                        // icon left by half that margin. With 20 dp, the rate icon
                                        // sits 10 dp left of its half's centre; the share icon is
                                        // moved 10 dp right the same way, which spreads the pair
                                        // apart.
                                        gravity = Gravity.CENTER_HORIZONTAL
                                        rightMargin = dip(20)
                                    }
                                }.lparams(width = matchParent, height = wrapContent, weight = 1.0f)
                                frameLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_share
                                        setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
                                        onClick {
                                            // Builds a plain-text ACTION_SEND carrying the app
                                            // name and a store link for this package. It is
                                            // wrapped in a chooser with a null title, so the user
                                            // always picks the target app and the system's default
                                            // chooser title is shown.
                                            Intent().apply {
                                                action = Intent.ACTION_SEND
                                                putExtra(
                                                        Intent.EXTRA_TEXT,
                                                        "${getString(R.string.app_name)}\nhttps://play.google.com/store/apps/details?id=$packageName"
                                                )
                                                type = "text/plain"
                                                startActivity(Intent.createChooser(this, null))
                                            }
                                        }
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        gravity = Gravity.CENTER_HORIZONTAL
                                        leftMargin = dip(20)
                                    }
                                }.lparams(width = matchParent, height = wrapContent, weight = 1.0f)
                            }.lparams(width = matchParent, height = wrapContent) {
                                verticalMargin = dip(12)
                            }
                            customView<BlancButton> {
                                textResource = R.string.download_sudoku9
                                // The download buttons share one look: text not upper-cased,
                                // aligned to the start and centred vertically. Each has a next
                                // arrow as the right-hand compound drawable (the third argument of
                                // setCompoundDrawablesWithIntrinsicBounds) and 12 dp of left
                                // padding.
                                isAllCaps = false
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next, 0)
                                onClick {
                                    // Each download button passes a fixed package id to openStore;
                                    // only the id differs between the three buttons.
                                    openStore("sudoku.neo")
                                }
                                leftPadding = dip(12)
                            }.lparams(width = matchParent, height = wrapContent) {
                                margin = dip(6)
                            }
                            customView<BlancButton> {
                                textResource = R.string.download_sudoku16
                                isAllCaps = false
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next, 0)
                                onClick {
                                    openStore("sudoku.neo16")
                                }
                                leftPadding = dip(12)
                            }.lparams(width = matchParent, height = wrapContent) {
                                margin = dip(6)
                            }
                            customView<BlancButton> {
                                textResource = R.string.download_wordoku
                                isAllCaps = false
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next, 0)
                                onClick {
                                    openStore("wordoku.neo")
                                }
                                leftPadding = dip(12)
                            }.lparams(width = matchParent, height = wrapContent) {
                                margin = dip(6)
                            }
                        }.lparams(width = matchParent, height = wrapContent)
                    }.lparams(width = minScreenSize(), height = wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        verticalMargin = dip(6)
                    }
                    // The 100 dp of bottom padding with clipping off lets the last buttons scroll
                    // up clear of the banner that overlays the bottom edge.
                    bottomPadding = dip(100)
                    clipToPadding = false
                }.lparams(width = matchParent, height = matchParent, weight = 1.0f)
            }.lparams(width = matchParent, height = matchParent)
            frameLayout {
                // A 50 dp minimum height matches the standard banner height of 320 x 50 dp. This
                // reserves the bottom strip even before an ad has loaded.
                setMinimumHeight(dip(50))
                customView<AdView> {
                    setAdSize(AdSize.BANNER)
                    setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    // The ad request is made once, as the view is built in onCreate; nothing here
                    // retries it or reacts if it fails.
                    loadAd(AdRequest.Builder().build())
                }
            }.lparams(width = matchParent, height = wrapContent) {
                gravity = Gravity.BOTTOM
            }
        }
    }

}
