/*
 * Extensions for setting both scale axes at once, reading the smaller screen dimension, running
 * code once after layout, and declaring the app's custom views and RecyclerView inside Anko layout
 * blocks. Each builder comes in ViewManager, Context and Activity variants. All of them pass the
 * same reflective factory to ankoView and differ only in the receiver.
 */
package sudoku.neo.units

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals
import sudoku.neo.ui.views.BlancButton
import sudoku.neo.ui.views.CheckBoxView
import sudoku.neo.ui.views.FullButton
import sudoku.neo.ui.views.HeaderView

/**
 * Reading always throws NotImplementedError, so this property can only be assigned; assigning 0.5f
 * sets both scaleX and scaleY to 0.5f.
 */
var View.scale: Float
    get() = throw NotImplementedError()
    set(value) {
        scaleX = value
        scaleY = value
    }

/**
 * Animates both axes toward one target and returns the animator, so calls like
 * scale(1.2f).setDuration(200) can chain.
 */
fun ViewPropertyAnimator.scale(value: Float): ViewPropertyAnimator {
    return scaleX(value).scaleY(value)
}

fun Context.minScreenSize(): Int {
    val metrics = this.resources.displayMetrics
    // Uses raw pixels, so a 1080x1920 display yields 1080 in either orientation.
    return min(metrics.widthPixels, metrics.heightPixels)
}

fun View.minScreenSize(): Int {
    // Same pixel value as the Context overload.
    return context.minScreenSize()
}

// Runs update once, on the first global layout pass, then unregisters itself
inline fun <T : View> T.onGlobalLayout(crossinline update: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Here this is the anonymous listener, not the view. Removing it before update runs
            // means a layout pass triggered by update does not call update again.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            update()
        }
    })
}

/**
 * With theme 0, Anko uses the parent's context; a nonzero style wraps it in a themed context. Then
 * init runs on the new view, and the view is added to this ViewManager.
 */
inline fun ViewManager.headerView(theme: Int = 0, init: HeaderView.() -> Unit): HeaderView {
    return ankoView({ AnkoInternals.initiateView(it, HeaderView::class.java) }, theme, init)
}

/**
 * The Context variant builds the view without attaching it to any parent.
 */
inline fun Context.headerView(theme: Int = 0, init: HeaderView.() -> Unit): HeaderView {
    return ankoView({ AnkoInternals.initiateView(it, HeaderView::class.java) }, theme, init)
}

/**
 * The Activity variant sets the built view as the activity's content view.
 */
inline fun Activity.headerView(theme: Int = 0, init: HeaderView.() -> Unit): HeaderView {
    return ankoView({ AnkoInternals.initiateView(it, HeaderView::class.java) }, theme, init)
}

inline fun ViewManager.blancButton(theme: Int = 0, init: BlancButton.() -> Unit): BlancButton {
    return ankoView({ AnkoInternals.initiateView(it, BlancButton::class.java) }, theme, init)
}

inline fun Context.blancButton(theme: Int = 0, init: BlancButton.() -> Unit): BlancButton {
    return ankoView({ AnkoInternals.initiateView(it, BlancButton::class.java) }, theme, init)
}

inline fun Activity.blancButton(theme: Int = 0, init: BlancButton.() -> Unit): BlancButton {
    return ankoView({ AnkoInternals.initiateView(it, BlancButton::class.java) }, theme, init)
}

inline fun ViewManager.fullButton(theme: Int = 0, init: FullButton.() -> Unit): FullButton {
    return ankoView({ AnkoInternals.initiateView(it, FullButton::class.java) }, theme, init)
}

inline fun Context.fullButton(theme: Int = 0, init: FullButton.() -> Unit): FullButton {
    return ankoView({ AnkoInternals.initiateView(it, FullButton::class.java) }, theme, init)
}

inline fun Activity.fullButton(theme: Int = 0, init: FullButton.() -> Unit): FullButton {
    return ankoView({ AnkoInternals.initiateView(it, FullButton::class.java) }, theme, init)
}

inline fun ViewManager.checkBoxView(theme: Int = 0, init: CheckBoxView.() -> Unit): CheckBoxView {
    return ankoView({ AnkoInternals.initiateView(it, CheckBoxView::class.java) }, theme, init)
}

inline fun Context.checkBoxView(theme: Int = 0, init: CheckBoxView.() -> Unit): CheckBoxView {
    return ankoView({ AnkoInternals.initiateView(it, CheckBoxView::class.java) }, theme, init)
}

inline fun Activity.checkBoxView(theme: Int = 0, init: CheckBoxView.() -> Unit): CheckBoxView {
    return ankoView({ AnkoInternals.initiateView(it, CheckBoxView::class.java) }, theme, init)
}

/**
 * The stock RecyclerView class gets the same treatment and is instantiated reflectively by
 * AnkoInternals.initiateView.
 */
inline fun ViewManager.recyclerView(theme: Int = 0, init: RecyclerView.() -> Unit): RecyclerView {
    return ankoView({ AnkoInternals.initiateView(it, RecyclerView::class.java) }, theme, init)
}

inline fun Context.recyclerView(theme: Int = 0, init: RecyclerView.() -> Unit): RecyclerView {
    return ankoView({ AnkoInternals.initiateView(it, RecyclerView::class.java) }, theme, init)
}

inline fun Activity.recyclerView(theme: Int = 0, init: RecyclerView.() -> Unit): RecyclerView {
    return ankoView({ AnkoInternals.initiateView(it, RecyclerView::class.java) }, theme, init)
}
