/*
 * Supplies queue item details to the media session by reading each timeline window's tag.
 */
package com.quavilix.podtube.playback

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator

/**
 * [TimelineQueueNavigator] that supplies the [MediaDescriptionCompat] stored as the tag
 * of each timeline window.
 */
internal class UampQueueNavigator(mediaSession: MediaSessionCompat) : TimelineQueueNavigator(mediaSession) {
    /**
     * A single window is reused across lookups instead of being allocated on every call.
     */
    private val window: Timeline.Window = Timeline.Window()

    /**
     * A window whose tag is not a MediaDescriptionCompat fails here with a ClassCastException.
     */
    override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat =
        player.currentTimeline.getWindow(windowIndex, window).tag as MediaDescriptionCompat
}
