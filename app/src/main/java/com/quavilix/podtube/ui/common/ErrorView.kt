/*
 * Shows a dismissible error panel built from R.layout.view_error. Assigning err fills its title
 * and message, the reload button calls reloadClickListener, and the cancel button sets the panel
 * to GONE. The layout is inflated in init, and the err setter finds its text views by id, so err
 * can only be set after construction.
 */
package com.quavilix.podtube.ui.common

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.api.client.http.HttpResponseException
import com.quavilix.podtube.R

class ErrorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var reloadClickListener: OnReloadClickListener? = null

    /**
     * An HttpResponseException shows the empty-result title and formats its status code and status
     * message into R.string.error_status. Any other throwable, or null, shows the generic error
     * title with value?.message as the message, which is null when value is null.
     */
    var err: Throwable? = null
        set(value) {
            if (value is HttpResponseException) {
                findViewById<TextView>(R.id.text_error_title).setText(R.string.label_empty_result)
                findViewById<TextView>(R.id.text_error_message).text = context.getString(R.string.error_status, value.statusCode, value.statusMessage)
            } else {
                findViewById<TextView>(R.id.text_error_title).setText(R.string.error)
                findViewById<TextView>(R.id.text_error_message).text = value?.message
            }
        }

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.view_error, this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background = ColorDrawable(ContextCompat.getColor(context, R.color.translucent))
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.translucent))
        }
        findViewById<Button>(R.id.button_reload).setOnClickListener { reloadClickListener?.onReloadClick() }
        // Cancel only hides the panel. It leaves the error text in place and does not call
        // reloadClickListener.
        findViewById<Button>(R.id.button_cancel).setOnClickListener { visibility = View.GONE }
    }
}
