/*
 * EmptyView and ErrorView call this when their reload or check-again button is tapped.
 */
package com.quavilix.podtube.ui.common

interface OnReloadClickListener {
    fun onReloadClick()
}
