// Small replacement for Anko (org.jetbrains.anko.support.v4), written for this project because the
// library is not served here: the nestedScrollView builder over AndroidX NestedScrollView.
package org.jetbrains.anko.support.v4

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

class _NestedScrollView(ctx: Context) : NestedScrollView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T =
        apply { layoutParams = FrameLayout.LayoutParams(width, height).apply(init) }
}

/**
 * Always unthemed; Anko's version also takes a theme.
 */
inline fun ViewManager.nestedScrollView(init: _NestedScrollView.() -> Unit): _NestedScrollView =
    ankoView({ _NestedScrollView(it) }, 0, init)
