/*
 * Extension for inflating a VectorDrawableCompat resource using a view's own resources.
 */
package sudoku.neo.units

import android.view.View
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

fun View.createVectorDrawable(resId: Int): VectorDrawableCompat? {
    return VectorDrawableCompat.create(resources, resId, null)
}
