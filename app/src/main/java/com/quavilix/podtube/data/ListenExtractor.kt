/*
 * Resolves a YouTube video to a playable URI for its m4a audio stream and delivers it through a
 * Single. The Single succeeds with the parsed URI, or fails if extraction produced no files, no
 * stream 140, or no URL. The video metadata is ignored.
 */
package com.quavilix.podtube.data

import android.content.Context
import android.net.Uri
import android.util.SparseArray

import at.huber.youtubeExtractor.VideoMeta
import at.huber.youtubeExtractor.YouTubeExtractor
import at.huber.youtubeExtractor.YtFile

import io.reactivex.SingleEmitter

class ListenExtractor(
        context: Context,
        private val emitter: SingleEmitter<Uri>
) : YouTubeExtractor(context) {

    override fun onExtractionComplete(ytFiles: SparseArray<YtFile>?, videoMeta: VideoMeta?) {
        try {
            if (ytFiles == null) throw IllegalArgumentException("ytFiles = null")
            // itag 140: m4a audio
            val downloadUrl: String = ytFiles.get(140).url ?: throw IllegalArgumentException("downloadUrl = null")
            val uri = Uri.parse(downloadUrl)
            emitter.onSuccess(uri)
        } catch (throwable: Throwable) {
            emitter.onError(throwable)
        }
    }
}
