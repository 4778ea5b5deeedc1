/*
 * Styles a platform Button in its constructor with a 16sp text size, the regular font resource, a
 * color resource for its text and a drawable background.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import org.jetbrains.anko.setTextColorResource
import sudoku.neo.R

class FullButton(context: Context, attrs: AttributeSet? = null) : Button(context, attrs){
    init{
        textSize = 16F
        typeface = ResourcesCompat.getFont(context, R.font.regular)
        setTextColorResource(R.color.activityBackground)
        setBackgroundResource(R.drawable.full_button)
    }
}
