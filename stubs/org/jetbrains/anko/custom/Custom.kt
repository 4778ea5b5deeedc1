// Small replacement for Anko (org.jetbrains.anko.custom), written for this project because the
// library is not served here: ankoView, which the builders and units/Views.kt build views through,
// and the generic customView builder.
package org.jetbrains.anko.custom

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

@PublishedApi
internal fun themed(ctx: Context, theme: Int): Context = if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

// Creates the view, runs init on it, then adds it to this parent.
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    // Only a ViewGroup parent works; Anko also accepts AnkoContext, which this cast rejects.
    val parent = this as ViewGroup
    val view = factory(themed(parent.context, theme))
    view.init()
    parent.addView(view)
    return view
}

// Creates the view without a parent.
inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T =
    factory(themed(this, theme)).apply(init)

// Creates the view and makes it the activity's content view.
inline fun <T : View> Activity.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T =
    factory(themed(this, theme)).apply(init).also { setContentView(it) }

inline fun <reified T : View> ViewManager.customView(init: T.() -> Unit = {}): T =
    ankoView({ AnkoInternals.initiateView(it, T::class.java) }, 0, init)

inline fun <reified T : View> Activity.customView(init: T.() -> Unit = {}): T =
    ankoView({ AnkoInternals.initiateView(it, T::class.java) }, 0, init)
