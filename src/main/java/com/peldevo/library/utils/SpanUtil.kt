/*
 * Puts an icon inline at the start of a TextView's text by replacing the first character with an
 * ImageSpan.
 */
package com.peldevo.library.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object SpanUtil {

    /**
     * Draws the icon over the text's first character, so callers start the text with a space.
     */
    fun setDrawableText(context: Context, textView: TextView, text: String, @DrawableRes drawableRes: Int) {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        // A missing drawable or empty text shows the plain text, since an empty string has no
        // first character to span.
        if (drawable == null || text.isEmpty()) {
            textView.text = text
            return
        }
        // An ImageSpan takes its size from the drawable's bounds, so these must be set; intrinsic
        // size keeps the icon unscaled.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val span = SpannableString(text)
        span.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = span
    }
}
