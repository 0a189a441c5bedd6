package com.quavilix.podtube.playback

import android.support.v4.media.MediaBrowserCompat

/**
 * Simple data structure declaring a hierarchy of MediaItems, mapping a media id
 * to the list of its children.
 */
class BrowseTree {

    private val mediaIdToChildren =
        mutableMapOf<String, List<MediaBrowserCompat.MediaItem>>()

    /**
     * Null means the id is unknown, which differs from a known id with an empty list.
     */
    operator fun get(mediaId: String): List<MediaBrowserCompat.MediaItem>? = mediaIdToChildren[mediaId]

    /**
     * Replaces any existing children for this id.
     */
    operator fun set(mediaId: String, value: List<MediaBrowserCompat.MediaItem>) {
        mediaIdToChildren[mediaId] = value
    }
}

/**
 * Root media ids; they must stay distinct from each other.
 */
const val PODTUBE_EMPTY_ROOT = "@empty@"
const val PODTUBE_BROWSABLE_ROOT = "/"
