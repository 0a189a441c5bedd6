/*
 * Builds the playable podcast catalog from device audio marked as podcasts. refreshPodcasts starts
 * an UpdateCatalogTask, which calls retrieveMetadata for each MediaStore row on a background
 * thread and fills the browse tree. The task's callback then swaps in the new catalog list,
 * publishes it on mediaSubject and marks the source initialized. retrieveMetadata merges several
 * sources of detail: the PodTube database record wins over tags in the file, an embedded picture
 * wins over downloaded artwork, and the default album art is the last fallback.
 */
package com.quavilix.podtube.playback

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.media.MediaMetadataCompat

import com.quavilix.podtube.GlideApp
import com.quavilix.podtube.data.local.db.PodTubeDao
import com.quavilix.podtube.util.ViewUtil

import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.io.File
import java.util.concurrent.ExecutionException

import timber.log.Timber

class ProviderSource(
    private val context: Context,
    private val podTubeDao: PodTubeDao
) : AbstractMusicSource() {

    /**
     * Replaced as a whole on each refresh, so an iterator obtained earlier keeps walking the
     * previous list. It stays empty until the first refresh finishes.
     */
    private var catalog: List<MediaMetadataCompat> = emptyList()
    /**
     * Also sets the target size for every artwork bitmap, whether downloaded or embedded.
     */
    private val defaultArtwork: Bitmap = ViewUtil.getDefaultAlbumArt(context)
    private val mediaSubject: PublishSubject<List<MediaMetadataCompat>> = PublishSubject.create()
    val browseTree: BrowseTree = BrowseTree()

    init {
        // Loading starts as soon as the source is constructed.
        refreshPodcasts()
    }

    fun refreshPodcasts() {
        state = STATE_INITIALIZING
        UpdateCatalogTask(::retrieveMetadata, browseTree) { mediaItems ->
            catalog = mediaItems
            mediaSubject.onNext(mediaItems)
            state = STATE_INITIALIZED
        }.execute(context.contentResolver)
    }

    override fun iterator(): Iterator<MediaMetadataCompat> = catalog.iterator()

    /**
     * Called when a [MediaMetadataCompat] item should be constructed.
     */
    @Synchronized
    private fun retrieveMetadata(mediaId: Long, mediaPath: String): MediaMetadataCompat? {
        // This runs on the task's background thread, and @Synchronized serializes calls on this
        // instance. The row ID gives the content URI, which is used both to read the file and to
        // delete its MediaStore row.
        val contentUri: Uri = ContentUris.withAppendedId(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId)
        val file = File(mediaPath)
        // A row whose file is gone is removed from MediaStore and yields null, and the task skips
        // that row.
        if (!file.exists()) {
            Timber.d("Does not exist, deleting item")
            context.contentResolver.delete(contentUri, null, null)
            return null
        }
        var artistName: String? = null
        var albumName: String? = null
        var artworkUri: String? = null
        var title: String? = null
        var duration = 0L
        var pictureBytes: ByteArray? = null
        MediaMetadataRetriever().apply {
            try {
                setDataSource(context, contentUri)
                // Blocking is acceptable here because this runs off the main thread. Values from
                // the database record are kept, and file tags only fill the gaps.
                podTubeDao.getPodTubeByMediaId(mediaId).subscribeOn(Schedulers.io())
                    .blockingGet()?.let { podTube ->
                        title = podTube.title
                        artistName = podTube.channel
                        artworkUri = podTube.imageUrl
                    }
                title = title ?: extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                albumName = extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)
                artistName = artistName ?: extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.let { durationString -> duration = durationString.toLongOrNull() ?: 0L }
                pictureBytes = embeddedPicture
            } finally {
                // Released in finally so the retriever is freed even if reading fails.
                release()
            }
        }
        // Glide's get() blocks until the image is downloaded and sized to match the default
        // artwork. Artwork that cannot be loaded is left out, so the default is shown.
        val artworkBitmap = artworkUri?.let {
            try {
                GlideApp.with(context)
                    .asBitmap()
                    .load(it)
                    .submit(defaultArtwork.width, defaultArtwork.height).get()
            } catch (e: ExecutionException) {
                Timber.e(e)
                null
            }
        }
        val bytes = pictureBytes
        // An embedded picture takes precedence over the downloaded artwork.
        val bitmap = bytes?.let { BitmapFactory.decodeByteArray(bytes, 0, it.size) }
            ?.let { Bitmap.createScaledBitmap(it, defaultArtwork.width, defaultArtwork.height, false) }
            ?: artworkBitmap
        return MediaMetadataCompat.Builder().apply {
            putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId.toString())
            putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaPath)
            // Falls back to the file name, so /x/episode1.mp3 gives the title episode1.
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, title ?: file.nameWithoutExtension)
            putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumName)
            putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artistName)
            putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            // The default artwork is used when neither an embedded picture nor downloaded artwork
            // produced a bitmap.
            putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap ?: defaultArtwork)
            putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artworkUri)
        }.build()
    }

}
