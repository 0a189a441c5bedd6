@file:JvmName("BrowseTreeKt")

package com.quavilix.podtube.playback

/**
 * Root media ids; they must stay distinct from each other.
 */
const val PODTUBE_EMPTY_ROOT = "@empty@"
const val PODTUBE_BROWSABLE_ROOT = "/"
