/*
 * Shows one language at a time as a centred button between left and right arrow images, cycling
 * through all Language values. Tapping an arrow calls moveTo, which animates the shown button out,
 * picks the neighbouring language with wrap-around, and builds a fresh button for it through
 * createButton. Two languages are tracked: currentLanguage, read from LocaleManager at
 * construction, decides the styling and whether a tap counts. currentShownLanguage follows the
 * carousel. Tapping the shown button reports its language to the onSelect callback only when it
 * differs from currentLanguage.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import sudoku.neo.R
import sudoku.neo.enums.Language
import sudoku.neo.units.LocaleManager
import sudoku.neo.units.scale

class LanguagePager(context: Context, attrs: AttributeSet? = null) : _FrameLayout(context) {
    private var onSelectLanguage: ((language: Language) -> Unit)? = null
    
    private lateinit var frameLayout: FrameLayout
    private lateinit var prevButton: ImageView
    private lateinit var nextButton: ImageView
    private lateinit var currentButton: Button
    
    private val tintColor = ContextCompat.getColor(context, R.color.cellStaticFontColor)
    private var currentShownLanguage: Language
    /**
     * The order of Language.values() sets the carousel order, and moveTo indexes into this array.
     */
    private val listLanguage = Language.values()
    
    private var currentLanguage = LocaleManager.getLanguage()
    
    init {
        currentShownLanguage = currentLanguage
        
        frameLayout = frameLayout {
            clipToPadding = false
            // The 120dp side padding keeps the centred button clear of the 108dp-wide arrow images
            // placed at START and END.
            horizontalPadding = context.dip(120)
            
            // The first button fades and grows in from zero after a 100ms delay, over 200ms.
            createButton(this, currentLanguage) {
                currentButton = this
    
                alpha = 0f
                scale = 0f
                animate().alpha(1f)
                    .scale(1f)
                    .setStartDelay(100)
                    .setDuration(200)
                    .start()
                    
            }.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        }
        frameLayout.layoutParams = FrameLayout.LayoutParams(matchParent, context.dip(60))
        
        prevButton = imageView {
            imageResource = R.drawable.ic_arrow_left
            setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            horizontalPadding = context.dip(24)
            
            onClick {
                moveTo(-1)
                
                rotation = 10f
                translationY = -10f
                animate()
                    .rotation(0f)
                    .translationY(0f)
                    .setDuration(100)
                    .start()
            }
        }
        prevButton.layoutParams = FrameLayout.LayoutParams(context.dip(108), context.dip(60)).apply {
            gravity = Gravity.START
        }
        
        nextButton = imageView {
            imageResource = R.drawable.ic_arrow_right
            setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            horizontalPadding = context.dip(24)
            
            onClick {
                moveTo(1)
    
                rotation = -10f
                translationY = -10f
                animate()
                    .rotation(0f)
                    .translationY(0f)
                    .setDuration(100)
                    .start()
            }
        }
        nextButton.layoutParams = FrameLayout.LayoutParams(context.dip(108), context.dip(60)).apply {
            gravity = Gravity.END
        }
    }
    
    fun onSelect(callback: (language: Language) -> Unit) {
        onSelectLanguage = callback
    }
    
    private fun createButton(parent: ViewGroup, language: Language,
                             initButton: Button.() -> Unit): Button {
        val button = Button(parent.context)
        button.text = language.title
        button.textSize = 16f
        // The active locale gets the regular font and cellFieldFontColor. Every other language
        // gets the light font and cellStaticFontColor.
        button.typeface = if (currentLanguage == language) {
            ResourcesCompat.getFont(button.context, R.font.regular)
        } else {
            ResourcesCompat.getFont(button.context, R.font.light)
        }
        button.textColorResource = if (currentLanguage == language) {
            R.color.cellFieldFontColor
        } else R.color.cellStaticFontColor
        button.backgroundResource = R.drawable.blanc_button
        button.onClick {
            // Tapping the button for the already active locale is ignored.
            if (language != currentLanguage) {
                onSelectLanguage?.invoke(language)
            }
        }
        // The button is attached before initButton runs. Callers set layoutParams on the returned
        // button afterwards.
        parent.addView(button)
        initButton.invoke(button)
        
        return button
    }
    
    // Slides the shown button out and brings in the neighbouring language, wrapping at the ends
    private fun moveTo(value: Int) {
        // This is half the view width, signed by direction. With width 1000 and value 1, the old
        // button slides to -500 while the new one starts at +500, so the content moves left.
        val localWidth = (width / 2) * value
        val button = currentButton
        // Removal waits 300ms to match the exit animation. It uses the captured local, so a second
        // tap that replaces currentButton still removes the right view.
        button.postDelayed({
            frameLayout.removeView(button)
        }, 300)
        button.animate()
            .alpha(0f).scale(0f)
            .translationX(-localWidth.toFloat())
            .setDuration(300)
            .start()
        
        val indexOfCurrentLanguage = listLanguage.indexOf(currentShownLanguage)
        // Wraps at the ends. With three languages, index 2 and value 1 gives the first language,
        // and index 0 and value -1 gives the last. Otherwise it takes the neighbour at index +
        // value.
        val language = if (value > 0) {
            if (indexOfCurrentLanguage >= listLanguage.size - 1) {
                listLanguage.first()
            } else if (value < 0 && indexOfCurrentLanguage < 1) {
                listLanguage.last()
            } else {
                listLanguage[indexOfCurrentLanguage + value]
            }
        } else {
            if (value < 0 && indexOfCurrentLanguage < 1) {
                listLanguage.last()
            } else {
                listLanguage[indexOfCurrentLanguage + value]
            }
        }
        
        currentShownLanguage = language
        
        // The new button becomes currentButton at once, so the next moveTo animates it out even if
        // its entrance is still running.
        createButton(frameLayout, currentShownLanguage) {
            currentButton = this
            
            alpha = 0f
            scale = 0f
            translationX = localWidth.toFloat()
            animate()
                .scale(1f).alpha(1f)
                .translationX(0f)
                .setDuration(200)
                .start()
        }.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
    }
}
