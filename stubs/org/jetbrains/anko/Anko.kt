// Small replacement for Anko (org.jetbrains.anko), written for this project because the library is
// not served here: the layout containers, view builders and helpers that the app calls, no more.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.io.Serializable
import org.jetbrains.anko.custom.ankoView

const val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)

// Containers handed to the builder blocks; lparams sets the child's layout params and returns it.
open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float = 0f,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T =
        apply { layoutParams = LinearLayout.LayoutParams(width, height, weight).apply(init) }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T =
        apply { layoutParams = FrameLayout.LayoutParams(width, height).apply(init) }
}

class _ScrollView(ctx: Context) : ScrollView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T =
        apply { layoutParams = FrameLayout.LayoutParams(width, height).apply(init) }
}

// Builders: on a parent the view is added to it, on an Activity it becomes the content view.
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView({ _LinearLayout(it) }, 0, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): _FrameLayout =
    ankoView({ _FrameLayout(it) }, 0, init)

inline fun Activity.frameLayout(init: _FrameLayout.() -> Unit): _FrameLayout =
    ankoView({ _FrameLayout(it) }, 0, init)

inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit): _ScrollView =
    ankoView({ _ScrollView(it) }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView = ankoView({ TextView(it) }, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = ankoView({ ImageView(it) }, 0, init)

inline fun ViewManager.view(init: View.() -> Unit): View = ankoView({ View(it) }, 0, init)

fun TextView.setTextColorResource(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

fun View.setHorizontalPadding(value: Int) = setPadding(value, paddingTop, value, paddingBottom)

fun View.setVerticalPadding(value: Int) = setPadding(paddingLeft, value, paddingRight, value)

// BlancButton imports this name; the View member of the same name is what its call runs.
fun View.setBackgroundResource(resId: Int) = setBackgroundResource(resId)

/**
 * Takes no extras, unlike Anko's, which accepts key-value pairs.
 */
inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

// Extras are put as Serializable; the app passes only a Boolean.
inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    Intent(this, T::class.java).apply { params.forEach { putExtra(it.first, it.second as Serializable?) } }

// Runs f at once on the main thread, else posts it there.
fun Context.runOnUiThread(f: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post(f)
}
