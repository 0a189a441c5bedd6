/*
 * Turns a YouTube video into a queued podcast download. When the base extractor reports the
 * available streams, it picks the m4a audio stream and queues it with the system DownloadManager
 * into the public Podcasts folder. Progress goes out through an RxJava Observable emitter: one
 * status message and then completion, or a single error. The new download id is passed to
 * updatePodTubeDownloadId before onComplete, so it is stored before subscribers see the stream
 * end.
 */
package com.quavilix.podtube.data

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.SparseArray

import at.huber.youtubeExtractor.VideoMeta
import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile

import io.reactivex.ObservableEmitter

import timber.log.Timber

class DownloadExtractor(
        context: Context,
        private val emitter: ObservableEmitter<String>,
        private val updatePodTubeDownloadId: (Long) -> Unit
) : YouTubeExtractor(context) {

    /**
     * Construction fails right away, before any extraction, if the system returns no
     * DownloadManager.
     */
    private val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
            ?: throw IllegalArgumentException("DownloadManager = null")

    override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, videoMeta: VideoMeta?) {
        try {
            if (ytFiles == null) throw IllegalArgumentException("ytFiles = null")
            val meta = videoMeta ?: throw IllegalArgumentException("videoMeta = null")
            // itag 140: m4a audio
            val ytFile = ytFiles.get(140)
            // If the video has no stream 140, get returns null and this access throws; the catch
            // below turns that into onError.
            val downloadUrl = ytFile.url ?: throw IllegalArgumentException("downloadUrl = null")
            val title = meta.title
            // A slash in the title would name a folder, so it becomes "_", e.g. title "AC/DC" with
            // ext "m4a" gives "AC_DC.m4a".
            val fileName = "${title.replace('/', '_')}.${ytFile.format.ext}"
            emitter.onNext("Starting to download $fileName")
            val uri = Uri.parse(downloadUrl)
            val request = DownloadManager.Request(uri)
                    .setTitle(title)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    // The sub path is read as an encoded URI path, so "?" or "#" would cut the name.
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PODCASTS, Uri.encode(fileName))
            val downloadId: Long = manager.enqueue(request)
            Timber.d("Enqueue download with id = %s", downloadId)
            updatePodTubeDownloadId(downloadId)
            emitter.onComplete()
        } catch (throwable: Throwable) {
            // Any failure, including one thrown by enqueue, ends the Observable with an error, and
            // no download id is stored.
            emitter.onError(throwable)
        }
    }
}
