/*
 * It always returns false, so PodTubeApp.onCreate always runs its full setup.
 */
package com.quavilix.podtube

import android.content.Context

fun Context.isInLeakCanaryAnalyzerProcess(): Boolean {
    return false
}
