/*
 * Prepares ExoPlayer playback from a media ID, a search query or a URI, then restores a saved
 * resume position from the database. Each prepare callback builds a MediaSource and hands it, with
 * a window index, to resumePositionMsByMediaId. That method loads the source and starts playback
 * as soon as it is subscribed, looks up the stored record on the IO scheduler, and seeks on the
 * main thread when a nonzero position comes back.
 */
package com.quavilix.podtube.playback.resumable

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_URI
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.common.base.Optional
import com.quavilix.podtube.data.local.db.PodTubeDao
import com.quavilix.podtube.playback.MediaPlaybackPreparer
import com.quavilix.podtube.playback.MusicSource
import com.quavilix.podtube.playback.toMediaSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Overrides the three prepare callbacks of MediaPlaybackPreparer, and the DAO is used only to read
 * back stored resume positions.
 */
class ResumablePlaybackPreparer(
        private val musicSource: MusicSource,
        private val exoPlayer: ExoPlayer,
        private val dataSourceFactory: DataSource.Factory,
        private val podTubeDao: PodTubeDao,
) : MediaPlaybackPreparer(musicSource, exoPlayer, dataSourceFactory) {

    override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
        Timber.d("❇️onPrepareFromMediaId: %s", mediaId)
        musicSource.whenReady {
            // The search runs only after the source is ready. An unknown mediaId only logs a
            // warning and leaves the player untouched.
            val itemToPlay: MediaMetadataCompat? = musicSource.find { it.getString(METADATA_KEY_MEDIA_ID) == mediaId }
            if (itemToPlay == null) {
                Timber.w("Content not found: MediaID = %s", mediaId)
            } else {
                // Set the play source to be a playlist
                val playlist: List<MediaMetadataCompat> = buildPlaylist(itemToPlay)
                val mediaSource: MediaSource = playlist.toMediaSource(dataSourceFactory)
                // The item's index in the playlist becomes the window that
                // resumePositionMsByMediaId starts and later seeks in.
                val position: Int = playlist.indexOf(itemToPlay)
                resumePositionMsByMediaId(mediaId, mediaSource, position)
            }
        }
    }

    override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
        Timber.d("❇️onPrepareFromSearch: %s", query)
        musicSource.whenReady {
            // Missing extras are replaced with an empty Bundle, so search always gets a non-null
            // bundle.
            val bundle = extras ?: Bundle.EMPTY
            val results: List<MediaMetadataCompat> = musicSource.search(query, bundle)
            if (results.isNotEmpty()) {
                val mediaSource: MediaSource = results.toMediaSource(dataSourceFactory)
                // Only the first result's ID is used for the resume lookup, and the default window
                // 0 matches it because that result heads the source; with three results whose
                // first ID is "42", the record for 42 is read and its position is applied to
                // window 0.
                resumePositionMsByMediaId(results.first().getString(METADATA_KEY_MEDIA_ID), mediaSource)
            }
        }
    }

    override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {
        Timber.d("❇️onPrepareFromUri: %s", uri.toString())
        // Build the metadata from the given extras and create a MediaSource from it.
        val builder = MediaMetadataCompat.Builder().apply {
            // Each listed key is copied from extras as a string, and a key absent from extras is
            // put as null.
            listOf(
                    METADATA_KEY_MEDIA_ID,
                    METADATA_KEY_MEDIA_URI,
                    METADATA_KEY_TITLE,
                    METADATA_KEY_ARTIST,
                    METADATA_KEY_ALBUM_ART_URI,
            ).forEach { key ->
                extras?.getString(key).also { value ->
                    putString(key, value)
                }
            }
            // Absent extras give -1, but a Bundle without the key gives 0 from getLong.
            putLong(METADATA_KEY_DURATION, extras?.getLong(METADATA_KEY_DURATION) ?: -1)
            // getParcelable yields null when extras or the bitmap entry is absent, so the metadata
            // then holds no album art.
            putBitmap(METADATA_KEY_ALBUM_ART, extras?.getParcelable<Bitmap>(METADATA_KEY_ALBUM_ART))
        }
        val metadata: MediaMetadataCompat = builder.build()
        val mediaSource: MediaSource = metadata.toMediaSource(dataSourceFactory)
        // The resume lookup is keyed on whatever media ID the extras supplied, and the window is
        // the default 0.
        resumePositionMsByMediaId(metadata.getString(METADATA_KEY_MEDIA_ID), mediaSource)
    }

    private fun resumePositionMsByMediaId(
            mediaId: String, mediaSource: MediaSource, windowIndex: Int = 0
    ) = Single.fromCallable { Optional.fromNullable<Long>(mediaId.toLongOrNull()) }
            .flatMap { optMediaIdLong ->
                if (optMediaIdLong.isPresent) {
                    podTubeDao.getPodTubeByMediaId(optMediaIdLong.get()).toSingle()
                } else {
                    podTubeDao.getPodTubeById(mediaId)
                }
            }
            .map { it.resumePosition }
            .filter { it != 0L }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                Timber.d("❇️prepare to exo player: %s", mediaSource.mediaItem.playbackProperties?.uri.toString())
                // The source has to be set before prepare, or prepare has nothing to load.
                exoPlayer.setMediaSource(mediaSource)
                exoPlayer.prepare()
                exoPlayer.playWhenReady = true
                if (mediaSource is ConcatenatingMediaSource) {
                    // A playlist must start at the chosen item even when no saved position exists.
                    exoPlayer.seekTo(windowIndex, 0L)
                }
            }
            .subscribe(
                    { position ->
                        exoPlayer.seekTo(windowIndex, position)
                        Timber.d("Resume position to %s", position)
                    },
                    { throwable ->
                        if (throwable !is NoSuchElementException) {
                            Timber.e(throwable)
                        }
                    },
            )
}
