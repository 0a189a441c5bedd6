/*
 * Glide calls one of these two methods when a request finishes, so the callback runs once per
 * finished load whatever its outcome.
 */
package com.quavilix.podtube.util

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Runs the callback when a load ends, whether it succeeded or failed.
 */
class FinallyRequestListener(private val callback: () -> Unit) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        callback.invoke()
        // Returning false lets Glide still hand the resource or error drawable to the target.
        return false
    }

    /**
     * The exception, which may be null, is not passed to the callback; a caller that needs the
     * cause must use another listener.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        callback.invoke()
        return false
    }
}
