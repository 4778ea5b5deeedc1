package sudoku.neo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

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
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
