/*
 * Reads podcast audio rows from MediaStore off the main thread and turns each row into metadata
 * with the supplied function, dropping rows for which it returns null. From the same list it
 * builds playable browse items and stores them in the browse tree under PODTUBE_BROWSABLE_ROOT.
 * The browse tree is written on the background thread before the listener receives the list on the
 * main thread.
 */
package com.quavilix.podtube.playback

import android.content.ContentResolver
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE

import timber.log.Timber

/**
 * [AsyncTask] to handle updating the [ProviderSource] asynchronously to prevent
 * reading the user's audio files from blocking the main thread.
 */
internal class UpdateCatalogTask(
        private val retrieveMetadata: (mediaId: Long, mediaPath: String) -> MediaMetadataCompat?,
        private val browseTree: BrowseTree,
        private val listener: (List<MediaMetadataCompat>) -> Unit
) : AsyncTask<ContentResolver, Void, List<MediaMetadataCompat>>() {

    override fun doInBackground(vararg params: ContentResolver): List<MediaMetadataCompat> {
        val mutableList = mutableListOf<MediaMetadataCompat>()
        try {
            // The selection is the IS_PODCAST column alone, so only rows with a nonzero flag
            // match, and results are sorted by title, A to Z. A null cursor throws an
            // IllegalStateException, which the SecurityException handler below does not catch.
            val cursor = params[0].query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Audio.Media.IS_PODCAST,
                    null,
                    "${MediaStore.Audio.Media.TITLE} ASC")
                    ?: throw IllegalStateException("Failed to retrieve music: cursor is null")
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Column indexes are looked up again for every row.
                        val mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                        Timber.i("Media ID: %s Title: %s", mediaId, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)))
                        val mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                        retrieveMetadata(mediaId, mediaPath)?.let {
                            Timber.i("MediaMetadataCompat: %s", it)
                            mutableList += it
                        }
                    } while (cursor.moveToNext())
                }
            } finally {
                // Closed in finally so the cursor is released even if metadata retrieval throws.
                cursor.close()
            }
        } catch (e: SecurityException) {
            // Without permission to read storage, the error is only logged. Items gathered before
            // the failure are kept, and the list may be empty.
            Timber.e(e)
        }

        // The root entry is replaced on every run, even with an empty list.
        val rootItems = mutableListOf<MediaItem>()
        mutableList.forEach {
            rootItems += buildMediaRoot(it)
        }
        browseTree[PODTUBE_BROWSABLE_ROOT] = rootItems
        return mutableList
    }

    override fun onPostExecute(mediaItems: List<MediaMetadataCompat>) {
        super.onPostExecute(mediaItems)
        // onPostExecute runs on the main thread, so the listener does too.
        listener.invoke(mediaItems)
    }

    /**
     * Just build media description, not a queue
     */
    private fun buildMediaRoot(metadata: MediaMetadataCompat): MediaItem {
        // The duration is copied into extras so browsing clients can show it. It is 0 when
        // unknown.
        val extras = Bundle().apply {
            val duration = metadata.getLong(METADATA_KEY_DURATION)
            putLong(METADATA_KEY_DURATION, duration)
        }
        val title = metadata.getString(METADATA_KEY_TITLE)
        val artist = metadata.getString(METADATA_KEY_ARTIST)
        val icon = metadata.getBitmap(METADATA_KEY_ALBUM_ART)
        val iconUri = metadata.getString(METADATA_KEY_ALBUM_ART_URI)
                ?.let { Uri.parse(it) }

        val builder = MediaDescriptionCompat.Builder().apply {
            setMediaId(metadata.description.mediaId)
            setTitle(title)
            setSubtitle(artist)
            setIconUri(iconUri)
            setIconBitmap(icon)
            setExtras(extras)
        }

        // Items are flagged only as playable, not browsable.
        return MediaItem(builder.build(), MediaItem.FLAG_PLAYABLE)
    }
}
