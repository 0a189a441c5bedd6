/*
 * Opens a clicked link in a Chrome custom tab tinted with the app's primary colour and showing the
 * page title.
 */
package com.quavilix.podtube.util.chrome

import android.content.Context
import android.net.Uri
import android.text.style.URLSpan
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.quavilix.podtube.R
import timber.log.Timber

class CustomTabsURLSpan(url: String) : URLSpan(url) {

    override fun onClick(widget: View) {
        try {
            val context: Context = widget.context
            val uri: Uri = Uri.parse(url)

            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.primary))
            builder.setShowTitle(true)

            val customTabsIntent: CustomTabsIntent = builder.build()
            customTabsIntent.launchUrl(context, uri)
        } catch (e: Exception) {
            Timber.e(e)
            // If parsing the URL or building or launching the tab throws, the exception is logged
            // and the default URLSpan click handling runs instead.
            super.onClick(widget)
        }
    }
}
