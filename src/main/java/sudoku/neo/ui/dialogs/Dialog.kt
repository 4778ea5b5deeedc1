/*
 * Builds app-styled dialogs on a plain android.app.Dialog. Builder only stores state until show().
 * Each setter returns the builder, the setters may be called in any order, and a later call to the
 * same setter replaces the earlier value. show() reads that state once to build the views, so
 * changes made to the builder afterwards do not reach a dialog already shown. Calling show() again
 * builds a second, separate dialog.
 */
package sudoku.neo.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import sudoku.neo.R
import sudoku.neo.ui.views.BlancButton
import sudoku.neo.ui.views.FullButton
import sudoku.neo.units.minScreenSize

object Dialog {

    /**
     * Collects the texts and buttons, then show() builds the dialog: title, message, and a row with
     * the negative (blank) button before the positive (full) one. Parts never set are left out.
     * Either button runs its action, if any, after closing the dialog.
     */
    class Builder(private val context: Context) {
        private var title: String? = null
        private var message: String? = null
        /**
         * The button holds a string resource id that show() resolves with setText. Null means the
         * button is left out.
         */
        private var positive: Int? = null
        private var positiveAction: (() -> Unit)? = null
        private var negative: Int? = null
        private var negativeAction: (() -> Unit)? = null
        private var cancelable = true

        /**
         * The string is resolved at once with the builder's context, not at show time.
         */
        fun setTitle(resId: Int) = apply { title = context.getString(resId) }

        fun setMessage(resId: Int) = apply { message = context.getString(resId) }

        fun setMessage(text: String) = apply { message = text }

        fun setPositive(resId: Int, action: (() -> Unit)? = null) = apply { positive = resId; positiveAction = action }

        fun setNegative(resId: Int, action: (() -> Unit)? = null) = apply { negative = resId; negativeAction = action }

        /**
         * False keeps the dialog open on back and on a tap outside it, so only a button closes it.
         */
        fun setCancelable(value: Boolean) = apply { cancelable = value }

        fun show() {
            val dialog = android.app.Dialog(context)
            // Pixels per dp. At a density of 2.0, the 18 dp padding becomes 36 px and the 12 dp
            // padding becomes 24 px.
            val dp = context.resources.displayMetrics.density
            val color = ContextCompat.getColor(context, R.color.cellStaticFontColor)
            val layout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundResource(R.drawable.dialog_background)
                setPadding((18 * dp).toInt(), (18 * dp).toInt(), (18 * dp).toInt(), (12 * dp).toInt())
            }

            // A null value adds no view. Each added text has a 12 dp bottom padding that spaces it
            // from the next part.
            fun text(value: String?, size: Float, font: Int) = value?.let {
                layout.addView(TextView(context).apply {
                    text = it
                    textSize = size
                    typeface = ResourcesCompat.getFont(context, font)
                    setTextColor(color)
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(0, 0, 0, (12 * dp).toInt())
                })
            }
            text(title, 20f, R.font.regular)
            text(message, 16f, R.font.light)

            val buttons = LinearLayout(context)
            // A width of 0 with weight 1 makes the buttons share the row equally. A single button
            // takes the whole row.
            fun button(view: Button, resId: Int?, action: (() -> Unit)?) = resId?.let {
                view.setText(it)
                // The dialog is dismissed before the action runs, whichever button is pressed.
                view.setOnClickListener { dialog.dismiss(); action?.invoke() }
                buttons.addView(view, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    val margin = (6 * dp).toInt()
                    setMargins(margin, margin, margin, margin)
                })
            }
            // The negative button is added first, so it sits on the start side of the row.
            button(BlancButton(context), negative, negativeAction)
            button(FullButton(context), positive, positiveAction)
            layout.addView(buttons)

            // requestWindowFeature must come before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(layout)
            // The transparent window background lets only the layout's own background drawable
            // show.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width is 90% of minScreenSize(); for example, 1080 gives 972 px. The height
            // wraps the content.
            dialog.window?.setLayout((context.minScreenSize() * 0.9f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setCancelable(cancelable)
            dialog.show()
        }
    }
}
