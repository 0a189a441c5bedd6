/*
 * Builds a vertical, centered placeholder panel from R.layout.view_empty on a translucent
 * background, and forwards taps on its check-again button to reloadClickListener. All three
 * constructors run the same init, so the view behaves the same whether it is created in code or
 * inflated from XML.
 */
package com.quavilix.podtube.ui.common

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.quavilix.podtube.R

class EmptyView : LinearLayout {

    /**
     * This is read when the button is clicked, not when init runs, so it can be set or replaced
     * after construction. While it is null, a tap does nothing.
     */
    var reloadClickListener: OnReloadClickListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.view_empty, this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background = ColorDrawable(ContextCompat.getColor(context, R.color.translucent))
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.translucent))
        }
        findViewById<Button>(R.id.button_check_again).setOnClickListener { reloadClickListener?.onReloadClick() }
    }
}
