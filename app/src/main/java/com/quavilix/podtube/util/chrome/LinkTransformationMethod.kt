package com.quavilix.podtube.util.chrome

import android.graphics.Rect
import android.text.Spannable
import android.text.method.TransformationMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

class LinkTransformationMethod : TransformationMethod {

    /**
     * Used to show links open in a Chrome custom tab instead of starting
     * a new Activity in the default browser.
     * Custom Chrome Tabs URLSpan's are created and configured here.
     */
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        if (view is TextView) {
            // Linkify adds URLSpans for web URLs to the view's own text, so spans are read from
            // view.text rather than source.
            Linkify.addLinks(view, Linkify.WEB_URLS)
            if (view.text != null && view.text is Spannable) {
                val s = view.text as Spannable
                val spans: Array<URLSpan> = s.getSpans(0, view.length(), URLSpan::class.java)
                var i = spans.size - 1
                while (i >= 0) {
                    val span = spans[i]
                    val start = s.getSpanStart(span)
                    val end = s.getSpanEnd(span)
                    val url = span.url
                    s.removeSpan(span)
                    val customTabsURLSpan = CustomTabsURLSpan(url)
                    // The new span keeps the old span's range and URL, so only the click handling
                    // changes.
                    s.setSpan(customTabsURLSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    i--
                }
                return s
            }
        }
        // Views that are not TextViews, or text that is not Spannable, are shown unchanged.
        return source
    }

    override fun onFocusChanged(
        view: View, sourceText: CharSequence,
        focused: Boolean, direction: Int, previouslyFocusedRect: Rect?,
    ) {
        // do nothing
    }
}
