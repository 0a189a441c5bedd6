/*
 * Lets a fragment ask its host to show or hide progress.
 */
package com.quavilix.podtube.ui.settings

interface ProgressListener {
    fun showProgress(show: Boolean)
}
