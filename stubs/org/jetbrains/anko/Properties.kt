// Small replacement for Anko (org.jetbrains.anko), written for this project because the library is
// not served here: the write-only view and layout-param properties the app sets (reading throws).
package org.jetbrains.anko

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

private fun noGetter(): Nothing = throw NotImplementedError("write-only property")

var View.padding: Int
    get() = noGetter()
    set(v) = setPadding(v, v, v, v)

var View.horizontalPadding: Int
    get() = noGetter()
    set(v) = setHorizontalPadding(v)

var View.verticalPadding: Int
    get() = noGetter()
    set(v) = setVerticalPadding(v)

/**
 * Reading bottomPadding throws in this stub, unlike Anko, whose getter returns paddingBottom.
 */
var View.bottomPadding: Int
    get() = noGetter()
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

/**
 * Reading leftPadding throws in this stub, unlike Anko, whose getter returns paddingLeft.
 */
var View.leftPadding: Int
    get() = noGetter()
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var TextView.textResource: Int
    get() = noGetter()
    set(v) = setText(v)

var TextView.textColor: Int
    get() = noGetter()
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = noGetter()
    set(v) = setTextColorResource(v)

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

var ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter()
    set(v) = setMargins(v, v, v, v)

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = noGetter()
    set(v) {
        leftMargin = v
        rightMargin = v
    }

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = noGetter()
    set(v) {
        topMargin = v
        bottomMargin = v
    }
