/*
 * Waits for a tracked download to finish, has the media scanner index the file, and records the
 * resulting media id on the PodTube. onReceive handles only completion broadcasts whose id matches
 * podTube's downloadId, reads the status and local URI from DownloadManager, and starts a scan
 * with this receiver as the listener. onScanCompleted parses the id from the content URI, sets
 * mediaId and passes podTube to updatePodTube. podTube is mutable, so the caller can choose which
 * download is watched; while it is null, every broadcast is ignored.
 */
package com.quavilix.podtube.data

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri

import com.quavilix.podtube.data.local.db.PodTube

import java.io.File

import timber.log.Timber

class PodcastReceiver(
        var podTube: PodTube? = null,
        private val updatePodTube: ((PodTube) -> Unit)? = null
) : BroadcastReceiver(), MediaScannerConnection.OnScanCompletedListener {

    override fun onReceive(context: Context, intent: Intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
            // A missing extra reads as 0, which matches only if the tracked downloadId is also 0.
            val downloadId: Long = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            if (downloadId != podTube?.downloadId) return
            val query = DownloadManager.Query().setFilterById(downloadId)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
            val cursor = manager?.query(query)
            // If no row exists for the id, nothing is scanned, but the cursor is still closed
            // below.
            if (cursor?.moveToFirst() == true) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                // Failed, paused or pending downloads are ignored, so podTube is not updated.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    val localPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    // The scanner needs a file path, so only the path part of the local URI is
                    // kept.
                    val path: String? = Uri.parse(localPath).path
                    Timber.d("Media scan \n downloadId = %s \n localPath = %s", downloadId, path)
                    // A null MIME type array lets the scanner infer the type from the file
                    // extension.
                    MediaScannerConnection.scanFile(context, arrayOf(path), null, this)
                }
            }
            cursor?.close()
        }
    }

    override fun onScanCompleted(path: String, uri: Uri?) {
        Timber.d("Completed scan \n path = %s \n uri = %s", path, uri)
        Timber.d("path=%s, exist=%s", path, File(path).exists())
        // For example, a uri ending in "/media/42" gives 42; a segment that is not a number is
        // logged and gives null.
        val mediaId: Long? = uri?.lastPathSegment?.let {
            return@let try {
                it.toLong()
            } catch (exception: Exception) {
                Timber.e(exception)
                null
            }
        }
        // When the scan returns no usable id, the existing mediaId stays unchanged.
        mediaId?.let { podTube?.mediaId = it }
        // updatePodTube is called whether or not a media id was found.
        podTube?.apply {
            updatePodTube?.invoke(this)
        }
    }
}
