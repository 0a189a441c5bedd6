/*
 * Answers a media session's prepare and play requests by loading the player from the catalog or
 * from a bare uri. Media-id and search requests go through musicSource.whenReady, so a request
 * that arrives while the catalog still loads is queued and run once loading ends. Every path ends
 * in the private prepare, which swaps in the new source and picks the window to start at. Uri
 * requests never touch the catalog.
 */
package com.quavilix.podtube.playback

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_URI
import android.support.v4.media.session.PlaybackStateCompat

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Prepares [exoPlayer] with items of [musicSource] or with a uri, from the start of the item.
 */
open class MediaPlaybackPreparer(
        private val musicSource: MusicSource,
        private val exoPlayer: ExoPlayer,
        private val dataSourceFactory: DataSource.Factory
) : MediaSessionConnector.PlaybackPreparer {

    /**
     * The connector advertises these actions, and routes the play variants to the same onPrepare*
     * methods with playWhenReady true.
     */
    override fun getSupportedPrepareActions(): Long =
            PlaybackStateCompat.ACTION_PREPARE or
                    PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                    PlaybackStateCompat.ACTION_PREPARE_FROM_URI or
                    PlaybackStateCompat.ACTION_PLAY_FROM_URI

    /**
     * Called instead of the player's own prepare when the session prepares or plays an idle
     * player.
     */
    override fun onPrepare(playWhenReady: Boolean) = exoPlayer.prepare()

    override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
        // The success flag from whenReady is not read; the lookup runs on the catalog as it stands
        // once loading has ended.
        musicSource.whenReady {
            // An id that matches no METADATA_KEY_MEDIA_ID finds nothing, and the request is
            // dropped without touching the player.
            musicSource.find { it.getString(METADATA_KEY_MEDIA_ID) == mediaId }?.let { itemToPlay ->
                val playlist = buildPlaylist(itemToPlay)
                // The window is the item's place in the playlist: with catalog [A, B, C] and B
                // requested, indexOf gives 1, so playback starts at B and can go on to C.
                prepare(playlist.toMediaSource(dataSourceFactory), playWhenReady, playlist.indexOf(itemToPlay))
            }
        }
    }

    override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
        musicSource.whenReady {
            val results = musicSource.search(query, extras ?: Bundle.EMPTY)
            // An empty result leaves the player as it was; otherwise playback starts at the first
            // match. extras falls back to Bundle.EMPTY because search takes a non-null Bundle.
            if (results.isNotEmpty()) prepare(results.toMediaSource(dataSourceFactory), playWhenReady, 0)
        }
    }

    override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {
        // Throwaway metadata holding only the uri, so the item plays with no title or catalog
        // entry; extras are ignored.
        val metadata = MediaMetadataCompat.Builder()
                .putString(METADATA_KEY_MEDIA_URI, uri.toString())
                .build()
        prepare(metadata.toMediaSource(dataSourceFactory), playWhenReady, 0)
    }

    /**
     * False tells the connector that this preparer handled no custom command.
     */
    override fun onCommand(player: Player, command: String, extras: Bundle?, cb: ResultReceiver?): Boolean = false

    /**
     * The whole catalog in its order, so playback goes on with the next podcast of the list.
     */
    protected fun buildPlaylist(item: MediaMetadataCompat): List<MediaMetadataCompat> = musicSource.toList()

    /**
     * The player takes the new source and is prepared first. It then seeks to the window at
     * position 0, and playWhenReady is applied last, so a play request starts from the chosen
     * item's beginning.
     */
    private fun prepare(mediaSource: MediaSource, playWhenReady: Boolean, windowIndex: Int) {
        exoPlayer.setMediaSource(mediaSource)
        exoPlayer.prepare()
        exoPlayer.seekTo(windowIndex, 0L)
        exoPlayer.playWhenReady = playWhenReady
    }
}
