package com.quavilix.podtube.ui.common

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.quavilix.podtube.R

/**
 * Container for the loading state: a spinner on the translucent background of EmptyView and
 * ErrorView.
 */
class ProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        background = ColorDrawable(ContextCompat.getColor(context, R.color.translucent))
        addView(ProgressBar(context))
    }
}
