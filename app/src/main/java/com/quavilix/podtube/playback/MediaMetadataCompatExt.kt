/*
 * Turns catalog metadata into ExoPlayer sources. One item becomes a progressive source that
 * streams its media uri, and a list becomes one concatenated source whose windows keep the list's
 * order.
 */
package com.quavilix.podtube.playback

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_URI

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * The item's media uri as a source, tagged with its description, which [UampQueueNavigator] reads
 * back from the timeline.
 */
fun MediaMetadataCompat.toMediaSource(dataSourceFactory: DataSource.Factory): ProgressiveMediaSource {
    val mediaItem = MediaItem.Builder()
            .setUri(getString(METADATA_KEY_MEDIA_URI))
            .setTag(description)
            .build()
    return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
}

/**
 * Window i of the result is element i of the list, which lets MediaPlaybackPreparer seek to
 * playlist.indexOf(item). An empty list gives a source with no windows.
 */
fun List<MediaMetadataCompat>.toMediaSource(dataSourceFactory: DataSource.Factory): ConcatenatingMediaSource =
        ConcatenatingMediaSource(*map { it.toMediaSource(dataSourceFactory) }.toTypedArray())
