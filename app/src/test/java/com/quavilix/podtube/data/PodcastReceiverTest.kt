/*
 * Checks that PodcastReceiver acts only on the completion of its own PodTube's download, and how
 * it takes the media id from the scanner's uri. The MediaScanner shadow answers scans at once with
 * the file's MediaStore uri, and the receiver's callback collects each stored mediaId in saved.
 */
package com.quavilix.podtube.data

import android.app.DownloadManager
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PhoneMedia
import com.quavilix.podtube.data.local.db.PodTube
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneMedia.MediaScanner::class])
class PodcastReceiverTest {

    /**
     * Media ids the receiver handed to its callback, in order.
     */
    private val saved = mutableListOf<Long>()

    @Test
    fun onlyTheDownloadOfItsPodTubeIsScannedAndStored() {
        val server = Phone.setUp()
        val id = Phone.app.getSystemService(DownloadManager::class.java).enqueue(
                DownloadManager.Request(Uri.parse("${server.rootUrl()}audio/tech_ep_001.m4a"))
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_PODCASTS, "talk.m4a"))
        val receiver = PodcastReceiver(null) { saved += it.mediaId }
        Phone.app.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        // The same completion intent is sent twice: first while the download ids differ, then
        // after they have been made to match.
        val done = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
        PhoneMedia.finishDownload()
        // The PodTube's downloadId is one more than the real id, so this broadcast must be
        // ignored.
        receiver.podTube = PodTube("tech_ep_001", "Tech Talk Weekly", "Episode 1", null, downloadId = id + 1)
        Phone.app.sendBroadcast(done)
        Phone.waitFor { true }
        assertEquals(emptyList<Long>(), saved)

        receiver.podTube!!.downloadId = id
        Phone.app.sendBroadcast(done)
        Phone.waitFor { saved.isNotEmpty() }
        // The saved id is the MediaStore row of talk.m4a in the Podcasts folder.
        assertEquals(listOf(PhoneMedia.mediaId(File(PhoneMedia.podcasts, "talk.m4a").path)), saved)
        server.stop()
    }

    @Test
    fun theMediaIdIsTheLastSegmentOfTheScannersUriAndANonNumberKeepsTheOldOne() {
        val receiver = PodcastReceiver(PodTube("tech_ep_001", "Tech Talk Weekly", "Episode 1", null, mediaId = 7)) { saved += it.mediaId }
        receiver.onScanCompleted("/talk.m4a", Uri.parse("content://media/external/audio/media/42"))
        receiver.onScanCompleted("/talk.m4a", Uri.parse("content://media/external/audio/media/talk"))
        receiver.onScanCompleted("/talk.m4a", null)
        // The numeric last segment gives 42; the non-numeric segment and the null uri each keep
        // the previous 42, yet every scan still calls back.
        assertEquals(listOf(42L, 42L, 42L), saved)
    }
}
