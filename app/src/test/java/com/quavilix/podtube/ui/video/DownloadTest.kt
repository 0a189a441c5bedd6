/*
 * Robolectric tests of the download button on the video screen, with the playback service bound
 * and a media scanner shadow in place. clickDownload opens a video, waits for its title to show
 * and presses download. With write permission granted, the tests read the request from the
 * DownloadManager shadow after PhoneMedia.finishDownload: its title, and a destination in the
 * podcasts folder. They then wait for the stored row to hold the download id and the scanner's
 * media id. Without that permission, the denial shows a dialog whose Settings button opens the
 * app's details, and no request is queued.
 */
package com.quavilix.podtube.ui.video

import android.Manifest
import android.app.DownloadManager
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PhoneMedia
import com.quavilix.podtube.R
import com.quavilix.podtube.playback.PlaybackService
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneMedia.MediaScanner::class])
class DownloadTest {

    private lateinit var server: StandInServer
    private lateinit var service: ServiceController<PlaybackService>
    /**
     * A getter, so each use wraps the current DownloadManager in its shadow.
     */
    private val manager get() = shadowOf(Phone.app.getSystemService(DownloadManager::class.java))

    @Before
    fun setUp() {
        server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        // Every test may read storage; write permission is granted only in the tests whose
        // download should go ahead.
        shadowOf(Phone.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        service = PhoneMedia.bindPlaybackService()
    }

    @After
    fun tearDown() {
        // The service is destroyed before the server stops, the reverse of the order in setUp.
        service.destroy()
        server.stop()
    }

    private fun clickDownload(videoId: String = "tech_ep_001"): VideoActivity {
        val video = Phone.launch(VideoActivity::class.java, VideoActivity.getStartIntent(Phone.app, videoId))
        // The click waits until the title shows, so the details that name the file have been
        // loaded.
        Phone.waitFor { video.findViewById<TextView>(R.id.content_video_title_text_view).text.isNotEmpty() }
        video.findViewById<Button>(R.id.content_video_download_button).performClick()
        return video
    }

    @Test
    fun theDownloadGoesToThePodcastsFolderAndWhenDoneTheScannersMediaIdIsStored() {
        shadowOf(Phone.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val video = clickDownload()
        Phone.waitFor { "Downloading…" in Phone.texts(video) }
        // The id returned identifies the request in the DownloadManager shadow.
        val id = PhoneMedia.finishDownload()
        val request = shadowOf(manager.getRequest(id))
        val file = File(PhoneMedia.podcasts, "Episode 1: Moving to Kotlin.m4a")
        // The file is named after the video title with ".m4a" in the podcasts folder, so "Episode
        // 1: Moving to Kotlin" becomes "Episode 1: Moving to Kotlin.m4a".
        assertEquals("Episode 1: Moving to Kotlin" to file.path, request.title to request.destination.path)
        val dao = PhoneMedia.podTubeDao()
        // mediaId stays 0 until the scanned file's id is stored, so the wait reloads the row until
        // it changes.
        val row = Phone.waitFor { dao.getPodTubeById("tech_ep_001").blockingGet().takeIf { it.mediaId != 0L } }
        // The row keeps both ids: downloadId for the request and mediaId for the scanned file.
        assertEquals(id to PhoneMedia.mediaId(file.path), row.downloadId to row.mediaId)
    }

    @Test
    fun aTitleWithASlashOrQuestionMarkStillNamesOneFileInThePodcastsFolder() {
        shadowOf(Phone.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val video = clickDownload("grdn_ep_004")
        Phone.waitFor { "Downloading…" in Phone.texts(video) }
        // As the test name says, this video's title holds a slash and a question mark. The
        // expected name keeps the question mark and has an underscore where a slash would split
        // the path, so the result is one file in the podcasts folder.
        val request = shadowOf(manager.getRequest(PhoneMedia.finishDownload()))
        // The download service reads the destination from its text.
        assertEquals(File(PhoneMedia.podcasts, "Watering wisely: drip_hose or can?.m4a").path, Uri.parse(request.destination.toString()).path)
    }

    @Test
    fun aDeniedStoragePermissionOffersRetryAndTheAppsSettings() {
        val video = clickDownload()
        // Without write permission, the click asks for it instead of enqueueing a download.
        val ask = shadowOf(video).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), ask.requestedPermissions.toList())
        // The denial is delivered by hand, with the request code and permissions the screen asked
        // with.
        video.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = Phone.waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }
        assertEquals(listOf("The app needs access to storage to keep podcasts.", "Settings", "Cancel", "Retry"),
                Phone.texts(dialog.window!!.decorView))
        // The neutral button is the one labelled Settings.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        Phone.waitFor { true }
        val settings = shadowOf(video).nextStartedActivity
        // The settings intent opens the details of this app's own package through a "package:"
        // uri.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:com.quavilix.podtube", settings.action to settings.dataString)
        // After the denial, the manager holds no request at all.
        assertEquals(0, manager.requestCount)
    }
}
