/*
 * Base RecyclerView holder that loads row images through loadImageFromUrl, passing it a spinning,
 * accent-colored CircularProgressDrawable. Each holder makes one drawable and one
 * FinallyRequestListener and reuses them for every bind. The listener's callback stops the
 * spinner.
 */
package com.quavilix.podtube.ui.common

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.request.RequestOptions
import com.quavilix.podtube.R
import com.quavilix.podtube.util.FinallyRequestListener
import com.quavilix.podtube.util.dpToPx
import com.quavilix.podtube.util.loadImageFromUrl

abstract class PagedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val circularProgressDrawable = CircularProgressDrawable(itemView.context).apply {
        centerRadius = dpToPx(itemView.resources.getDimension(R.dimen.placeholder_radius))
        strokeWidth = dpToPx(itemView.resources.getDimension(R.dimen.placeholder_width))
        setColorSchemeColors(ContextCompat.getColor(itemView.context, R.color.accent))
    }

    private val requestListener = FinallyRequestListener {
        circularProgressDrawable.stop()
    }

    /**
     * Restarts the spinner if an earlier load stopped it. A null url skips loading and shows the
     * spinner itself as the image. Setting rounded picks circle-crop options; otherwise default
     * RequestOptions are used.
     */
    fun imageOrProgress(imageView: ImageView, url: String?, rounded: Boolean = false) {
        if (circularProgressDrawable.isRunning.not()) {
            circularProgressDrawable.start()
        }
        url?.let {
            imageView.loadImageFromUrl(it, circularProgressDrawable, requestListener = requestListener, requestOptions = if (rounded) RequestOptions.circleCropTransform() else RequestOptions())
        } ?: imageView.setImageDrawable(circularProgressDrawable)
    }
}
