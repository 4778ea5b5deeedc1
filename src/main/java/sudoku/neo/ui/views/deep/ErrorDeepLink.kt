/*
 * Builds an error screen with a title, a message, an alert icon and two buttons, all in one
 * centred column. Host code registers click handlers through onNewGame and onMenu. Each button
 * looks up its stored handler only when tapped, so handlers can be set after construction.
 */
package sudoku.neo.ui.views.deep

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import sudoku.neo.R
import sudoku.neo.ui.views.BlancButton
import sudoku.neo.ui.views.FullButton
import sudoku.neo.units.minScreenSize

class ErrorDeepLink(context: Context, attrs: AttributeSet? = null) : _LinearLayout(context) {
  /**
   * Stays null until onNewGame is called. A later call replaces the earlier handler.
   */
  private var onNewGameClick: ((() -> Unit)?) = null
  fun onNewGame(callback: () -> Unit) {
    onNewGameClick = callback
  }
  /**
   * Works like onNewGameClick, but is set by onMenu and read by the second button.
   */
  private var onMenuClick: ((() -> Unit)?) = null
  fun onMenu(callback: () -> Unit) {
    onMenuClick = callback
  }

  init {
    orientation = LinearLayout.VERTICAL

    verticalLayout {
      // Height matchParent with weight 1 lets this block take all the height the wrapContent
      // button block leaves over.
      verticalLayout {
        verticalLayout {
          // Bottom gravity keeps the title and message next to the icon area below them, not at
          // the top of the screen.
          gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM

          textView {
            textResource = R.string.error
            textColorResource = R.color.cellFieldFontColor
            textSize = 36f
            typeface = ResourcesCompat.getFont(context, R.font.bold)
          }.lparams(wrapContent, wrapContent) {
          }

          textView {
            textResource = R.string.deeplink_error_message
            textColorResource = R.color.cellStaticFontColor
            textSize = 18f
            typeface = ResourcesCompat.getFont(context, R.font.regular)
          }.lparams(wrapContent, wrapContent)
        }.lparams(width = matchParent, height = wrapContent)

        // Takes the rest of the upper block's height, but never less than 108dp. At that minimum
        // the 96dp icon is centred with 6dp above and below.
        verticalLayout {
          gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
          minimumHeight = dip(108)

          imageView {
            imageResource = R.drawable.icon_alert
          }.lparams(dip(96), dip(96)) {
          }
        }.lparams(width = matchParent, height = matchParent, weight = 1f)
      }.lparams(width = matchParent, height = matchParent, weight = 1f) {
      }

      verticalLayout {
        customView<FullButton> {
          textResource = R.string.new_game
          onClick {
            // Safe call, so a tap does nothing if no handler has been registered.
            onNewGameClick?.invoke()
          }
        }.lparams(width = matchParent, height = wrapContent) {
          // Each button gets 6dp above and below, so two adjacent buttons sit 12dp apart.
          verticalMargin = dip(6)
        }
        customView<BlancButton> {
          textResource = R.string.menu
          onClick {
            onMenuClick?.invoke()
          }
        }.lparams(width = matchParent, height = wrapContent) {
          verticalMargin = dip(6)
        }
      }.lparams(width = matchParent, height = wrapContent) {
        // The button block is inset 36dp on each side within the column.
        horizontalMargin = dip(36)
        verticalMargin = dip(12)
        gravity = Gravity.CENTER_HORIZONTAL
      }
    }.lparams(width = minScreenSize(), height = matchParent) {
      gravity = Gravity.CENTER
    }
  }
}
