/*
 * Robolectric test of the listen button, with shadows for a working media controller and audio
 * output. It saves a resume position of 500 ms in the video's stored row and presses listen. It
 * then waits until the controller's metadata names the video and checks its title, channel, audio
 * uri and icon. Finally it plays until the state is playing and expects the position to be near
 * 500.
 */
package com.quavilix.podtube.ui.video

import android.Manifest
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Button
import android.widget.TextView
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PhoneMedia
import com.quavilix.podtube.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneMedia.RealMediaController::class, PhoneMedia.AudioOutput::class])
class ListenTest {

    @Test
    fun theListenButtonPlaysTheVideosAudioThroughTheServiceFromTheSavedPosition() {
        val server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        shadowOf(Phone.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val service = PhoneMedia.bindPlaybackService()
        val video = Phone.launch(VideoActivity::class.java, VideoActivity.getStartIntent(Phone.app, "tech_ep_001"))
        Phone.waitFor { video.findViewById<TextView>(R.id.content_video_title_text_view).text.isNotEmpty() }
        // The screen stored the video's row; a position saved in it is where listening resumes.
        val dao = PhoneMedia.podTubeDao()
        // blockingGet returns the row the screen stored; updatePodTube writes it back with the
        // position set.
        val row = dao.getPodTubeById("tech_ep_001").blockingGet().apply { resumePosition = 500 }
        dao.updatePodTube(row)
        // The wait lasts until the screen's media controller exists.
        val controller = Phone.waitFor { video.mediaControllerCompat }

        video.findViewById<Button>(R.id.content_video_listen_button).performClick()
        // The metadata can belong to another item first, so only metadata whose media id is this
        // video counts.
        val playing = Phone.waitFor { controller.metadata?.description?.takeIf { it.mediaId == "tech_ep_001" } }
        assertEquals("Episode 1: Moving to Kotlin", playing.title)
        assertEquals("Tech Talk Weekly", playing.subtitle)
        // The audio uri is built from the server's root url, then "audio/", the video id and
        // ".m4a".
        assertEquals("${server.rootUrl()}audio/tech_ep_001.m4a", playing.mediaUri.toString())
        assertEquals(row.imageUrl, playing.iconUri.toString())
        PhoneMedia.playUntil { controller.playbackState.state == PlaybackStateCompat.STATE_PLAYING }
        // The 100 ms delta allows playback to have moved a little beyond 500 before the state is
        // read.
        assertEquals(500.0, controller.playbackState.position.toDouble(), 100.0)
        // The service is destroyed before the server stops.
        service.destroy()
        server.stop()
    }
}
