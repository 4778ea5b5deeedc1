package sudoku.neo

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import sudoku.neo.enums.TypeButton
import sudoku.neo.models.KeyButton
import sudoku.neo.ui.views.KeyboardView

/** Test helpers: walk a screen's views the way a user reads them. */
fun View.allViews(): List<View> =
    listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).allViews() } else emptyList()

fun Activity.root(): View = window.decorView

/** Texts of the visible text views, in screen order. */
fun Activity.shownTexts(): List<String> =
    root().allViews().filter { it is TextView && it.isShown() }.map { (it as TextView).text.toString() }

/** The visible text view whose text is [text]. */
fun Activity.viewWithText(text: String): TextView =
    root().allViews().filterIsInstance<TextView>().first { it.isShown() && it.text.toString() == text }

/** Taps the view with [text] and lets the main looper run what the tap started. */
fun Activity.tap(text: String) {
    viewWithText(text).performClick()
    idle()
}

fun idle(millis: Long = 0) {
    // idleFor(0) runs only tasks already due; a positive value advances the clock and runs what
    // falls due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** The text views of the dialog shown last. */
fun dialogTexts(): List<TextView> = ShadowDialog.getLatestDialog().window!!.decorView.allViews().filterIsInstance<TextView>()

/** Taps the button of the dialog shown last whose text is [text]. */
fun dialogTap(text: String) {
    // single fails when no text or several match.
    dialogTexts().single { it.text.toString() == text }.performClick()
    idle()
}

/** A finger put down and lifted at ([x], [y]) of [view]. */
fun Activity.touch(view: View, x: Float, y: Float) {
    // Window coordinates, as dispatchTouchEvent expects, from the view's offset plus x and y.
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val t = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        // Down and up share one time, so this is a tap, not a held press.
        dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0))
    idle(10)
}

/** A private field of the game screen's keyboard, where it keeps its keys and buttons. */
@Suppress("UNCHECKED_CAST")
fun <T> KeyboardView.field(name: String) = KeyboardView::class.java.getDeclaredField(name).let { it.isAccessible = true; it.get(this) as T }

/** Touches the keyboard's icon button of [type]. */
fun Activity.press(type: TypeButton) {
    val keys = root().allViews().filterIsInstance<KeyboardView>().single()
    // x and y are the button's corner; half its size aims at its centre.
    val half = keys.field<Float>("buttonSize") / 2
    keys.field<List<KeyButton>>("buttons").single { it.typeButton == type }.let { touch(keys, it.x + half, it.y + half) }
}
