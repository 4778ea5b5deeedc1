/*
 * A Button that applies a fixed text size, the regular font, the static cell text color and the
 * blanc_button background when it is built.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import org.jetbrains.anko.setBackgroundResource
import org.jetbrains.anko.setTextColorResource
import sudoku.neo.R

class BlancButton constructor(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {

  init {

    // Runs after the Button constructor has read attrs, so these values replace any set in XML.
    textSize = 16f
    typeface = ResourcesCompat.getFont(context, R.font.regular)
    setTextColorResource(R.color.cellStaticFontColor)
    setBackgroundResource(R.drawable.blanc_button)
  }
}
