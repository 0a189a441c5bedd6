/*
 * Plays downloaded podcasts through PlaybackService as a client would: a MediaBrowserCompat binds
 * the service, and a MediaControllerCompat on its session token sends commands. The
 * RealMediaController and AudioOutput shadows route those commands through PhoneMedia's session
 * records and make playback advance with the clock, so playUntil and Phone.waitFor can watch the
 * state, the position and the saved resume point. Each test first stores files and PodTube rows
 * with downloaded, then connects; tearDown disconnects the browser, then destroys the service and
 * stops the server.
 */
package com.quavilix.podtube.playback

import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PhoneMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneMedia.RealMediaController::class, PhoneMedia.AudioOutput::class])
class PlaybackServiceTest {

    private lateinit var server: StandInServer
    private lateinit var service: ServiceController<PlaybackService>
    private lateinit var browser: MediaBrowserCompat
    /**
     * A DAO opened for the test's thread with main-thread queries allowed; being lazy, it opens on
     * first use in a test, after setUp.
     */
    private val dao by lazy { PhoneMedia.podTubeDao() }

    @Before
    fun setUp() {
        server = Phone.setUp()
    }

    @After
    fun tearDown() {
        // Every test calls connect, which sets browser and service before tearDown uses them.
        browser.disconnect()
        service.destroy()
        server.stop()
    }

    /**
     * Connects a media browser to the service, as a client does, and gives the session's controller.
     */
    private fun connect(): MediaControllerCompat {
        // The service and its session must exist before the browser connects, because connect
        // binds to the binder that bindPlaybackService registered.
        service = PhoneMedia.bindPlaybackService()
        browser = MediaBrowserCompat(Phone.app, ComponentName(Phone.app, PlaybackService::class.java),
                MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        // A MediaBrowserCompat gives its session token only once it is connected.
        Phone.waitFor { browser.isConnected }
        return MediaControllerCompat(Phone.app, browser.sessionToken)
    }

    /**
     * True only in STATE_PLAYING; any other state, such as buffering or paused, counts as not
     * playing.
     */
    private val MediaControllerCompat.playing get() = playbackState.state == PlaybackStateCompat.STATE_PLAYING

    @Test
    fun theRootGivesThePodcastsAMediaIdPlaysInItsListFromItsSavedPositionAndStopSavesThePosition() {
        // Each downloaded call gives the media id string that the browser and controller use for
        // that podcast.
        val kotlin = PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        val compost = PhoneMedia.downloaded(dao, "grdn_ep_001", "Composting basics", "garden hour")
        // A saved position of 20000 ms, from which playback is expected to start.
        dao.updatePodTube(dao.getPodTubeById("tech_ep_001").blockingGet().apply { resumePosition = 20000 })
        val controller = connect()
        var children: List<MediaBrowserCompat.MediaItem>? = null
        browser.subscribe(browser.root, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: MutableList<MediaBrowserCompat.MediaItem>) {
                children = items
            }
        })
        // The root lists the two podcasts with compost first, although kotlin was stored first.
        assertEquals(listOf(compost, kotlin), Phone.waitFor { children }.map { it.mediaId })

        controller.transportControls.playFromMediaId(kotlin, null)
        PhoneMedia.playUntil { controller.playing }
        assertEquals(kotlin, controller.metadata.description.mediaId)
        // Playing one item queues the whole list, in the same order the browser showed.
        assertEquals(listOf("Composting basics", "Episode 1: Moving to Kotlin"), controller.queue.map { it.description.title })
        // The position starts within 100 ms of the saved 20000.
        assertEquals(20000.0, controller.playbackState.position.toDouble(), 100.0)
        controller.transportControls.seekTo(30000)
        // The test waits for the seek to show in the state before stopping, so that stop saves the
        // new position.
        Phone.waitFor { controller.playbackState.position >= 30000 }
        controller.transportControls.stop()
        // takeIf yields null while the row still holds 20000, so the wait lasts until stop has
        // saved a new position.
        val saved = Phone.waitFor { dao.getPodTubeById("tech_ep_001").blockingGet().resumePosition.takeIf { it != 20000L } }
        // Within 100 ms of the 30000 sought to.
        assertEquals(30000.0, saved.toDouble(), 100.0)
    }

    @Test
    fun aSearchPlaysTheMatchingPodcastsAndNoisyAudioPausesThem() {
        PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        val compost = PhoneMedia.downloaded(dao, "grdn_ep_001", "Composting basics", "garden hour")
        val controller = connect()
        // GARDEN matches the artist garden hour ignoring case, so only Composting basics is
        // queued.
        controller.transportControls.playFromSearch("GARDEN", null)
        PhoneMedia.playUntil { controller.playing }
        assertEquals(compost, controller.metadata.description.mediaId)
        assertEquals(listOf("Composting basics"), controller.queue.map { it.description.title })

        // The noisy-audio broadcast, which Android sends when audio is about to switch to the
        // speaker, must pause playback.
        Phone.app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        Phone.waitFor { controller.playbackState.state == PlaybackStateCompat.STATE_PAUSED }
    }

    @Test
    fun aSearchAfterTheSecondPodcastPlayedStartsAtItsFirstResult() {
        val kotlin = PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        val compost = PhoneMedia.downloaded(dao, "grdn_ep_001", "Composting basics", "garden hour")
        val controller = connect()
        controller.transportControls.playFromMediaId(kotlin, null)
        // Waiting on both conditions makes sure Episode 1 is the current item before the search.
        PhoneMedia.playUntil { controller.playing && controller.metadata.description.mediaId == kotlin }
        // Both titles hold "in"; the results come in the catalog's order.
        controller.transportControls.playFromSearch("in", null)
        // The new queue begins at compost, its first result, rather than at whatever follows the
        // item that was playing.
        PhoneMedia.playUntil { controller.metadata.description.mediaId == compost }
    }
}
