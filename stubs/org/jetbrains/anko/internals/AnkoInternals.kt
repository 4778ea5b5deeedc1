// Small replacement for Anko (org.jetbrains.anko.internals), written for this project because the
// library is not served here: builds a view from its class.
package org.jetbrains.anko.internals

import android.content.Context
import android.util.AttributeSet
import android.view.View

object AnkoInternals {

    // Uses the (Context) constructor, or (Context, AttributeSet) with null attributes, which is the
    // only one that Kotlin views declared with `attrs: AttributeSet? = null` have.
    fun <T : View> initiateView(ctx: Context, viewClass: Class<T>): T = try {
        viewClass.getConstructor(Context::class.java).newInstance(ctx)
    } catch (e: NoSuchMethodException) {
        viewClass.getConstructor(Context::class.java, AttributeSet::class.java).newInstance(ctx, null)
    }
}
