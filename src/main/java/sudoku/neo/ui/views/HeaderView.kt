/*
 * Builds a header bar from a square icon button on the left, a centered title and a square icon
 * button on the right, all tinted with one color. Its height depends on screen orientation. The
 * child views are created in init, and the public properties then forward new values to them
 * through their setters. onLeft and onRight attach click callbacks to the two icons.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk27.coroutines.onClick
import sudoku.neo.R

class HeaderView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs){
    private lateinit var leftButton: ImageView
    private lateinit var rightButton: ImageView
    private lateinit var textView: TextView

    /**
     * One color, shared by both icon tints and the title text.
     */
    private val customColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)

    /**
     * The setters write into child views that are assigned in init, so they only take effect on a
     * constructed header.
     */
    var leftIcon: Int = 0
        set(value) {
            field = value
            leftButton.setImageResource(value)
        }

    var rightIcon: Int = 0
        set(value) {
            field = value
            rightButton.setImageResource(value)
        }

    var text: String? = null
        set(value) {
            field = value
            textView.text = value
        }

    /**
     * Resolves the string resource and assigns it through text, so the title view updates as well.
     */
    var textResource: Int = 0
        set(value) {
            field = value
            text = context.getString(value)
        }

    init{
        val portrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // Header size in dp, used for both button sides: 60 in portrait and 48 in landscape.
        val headerSize = if(portrait) 60 else 48

        linearLayout {
            leftButton = imageView {
                setImageResource(leftIcon)
                // SRC_IN recolors the icon's visible pixels with customColor while keeping its
                // transparency.
                setColorFilter(customColor, PorterDuff.Mode.SRC_IN)
                // 12dp on every side leaves a 36dp icon area in portrait and 24dp in landscape.
                val padding = context.dip(12)
                setPadding(padding, padding, padding, padding)
            }.lparams {
                width = context.dip(headerSize)
                height = context.dip(headerSize)
            }

            // Title and right button share the remaining width.
            linearLayout {
                textView = textView {
                    // text is still null at this point, so the title shows only after text or
                    // textResource is set.
                    text = this@HeaderView.text
                    textSize = if (portrait) 24f else 18f
                    setTextColor(customColor)
                    typeface = ResourcesCompat.getFont(context, R.font.bold)
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(matchParent, wrapContent){
                    // Weight 1 gives the title all the inner row's width that is left after the
                    // right button.
                    weight = 1f
                    gravity = Gravity.CENTER_VERTICAL
                }

                rightButton = imageView {
                    setImageResource(rightIcon)
                    setColorFilter(customColor, PorterDuff.Mode.SRC_IN)
                    val padding = context.dip(12)
                    setPadding(padding, padding, padding, padding)
                }.lparams {
                    width = context.dip(headerSize)
                    height = context.dip(headerSize)
                }
            }.lparams(matchParent, wrapContent){
                // Weight 1 lets the inner row fill the width left after the left button.
                weight = 1f
            }
        }
    }

    /**
     * Each call replaces the previous listener. Anko's coroutine onClick runs the callback inside
     * a launched coroutine.
     */
    fun onLeft(callback: () -> Unit) {
        leftButton.onClick {
            callback.invoke()
        }
    }

    /**
     * Behaves the same as onLeft, but for the right icon.
     */
    fun onRight(callback: () -> Unit) {
        rightButton.onClick {
            callback.invoke()
        }
    }
}
