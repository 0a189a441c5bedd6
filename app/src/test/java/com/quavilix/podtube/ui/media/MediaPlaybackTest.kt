/*
 * Tests the playback views in MainActivity and MediaPlaybackActivity against a bound
 * PlaybackService, with the controller and audio output shadowed by PhoneMedia. The first test
 * starts a download from the downloads tab and checks that the mini player card shows it. It then
 * opens the now-playing screen from the card, where the title, artist and artwork appear and the
 * play/pause button pauses. The second test shows that a stopped screen keeps its old button icon
 * while playback changes, and updates it once started again.
 */
package com.quavilix.podtube.ui.media

import android.Manifest
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PhoneMedia
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneMedia.RealMediaController::class, PhoneMedia.AudioOutput::class])
class MediaPlaybackTest {

    @Test
    fun theMiniPlayerShowsWhatPlaysAndOpensTheNowPlayingScreenWhoseButtonPauses() {
        val server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        shadowOf(Phone.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The artwork URL points at the server, so the card and the now-playing screen both have
        // an image to load.
        PhoneMedia.downloaded(PhoneMedia.podTubeDao(), "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly",
                "${server.rootUrl()}thumbnails/tech_ep_001/high.jpg")
        // The service is bound before the activity launches, and it is destroyed at the end
        // together with the server.
        val service = PhoneMedia.bindPlaybackService()
        val main = Phone.launch(MainActivity::class.java, MainActivity.getStartIntent(Phone.app, Phone.CHANNEL))
        // Page 2 is the downloads tab; clicking its first row starts playback, and that makes the
        // card visible.
        main.findViewById<ViewPager>(R.id.main_view_pager).currentItem = 2
        val list = main.findViewById<RecyclerView>(R.id.downloads_recycler_view)
        Phone.waitFor { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val card = main.findViewById<View>(R.id.playback_card_view)
        Phone.waitFor { card.visibility == View.VISIBLE }
        assertEquals(listOf("Episode 1: Moving to Kotlin", "Tech Talk Weekly"), Phone.texts(card))

        card.performClick()
        // Gives the activity that the card click started.
        val nowPlaying = Phone.next(main)
        assertEquals(MediaPlaybackActivity::class.java, nowPlaying.javaClass)
        Phone.waitFor { Phone.texts(nowPlaying).containsAll(listOf("Episode 1: Moving to Kotlin", "Tech Talk Weekly")) }
        Phone.waitFor { nowPlaying.findViewById<ImageView>(R.id.album_image_view).drawable }
        // The controller is attached to the new screen asynchronously, so the test waits for it.
        val controller = Phone.waitFor { MediaControllerCompat.getMediaController(nowPlaying) }
        // playUntil drives the player until the state reads STATE_PLAYING.
        PhoneMedia.playUntil { controller.playbackState.state == PlaybackStateCompat.STATE_PLAYING }
        nowPlaying.findViewById<ImageButton>(R.id.play_pause_image_button).performClick()
        Phone.waitFor { controller.playbackState.state == PlaybackStateCompat.STATE_PAUSED }
        service.destroy()
        server.stop()
    }

    @Test
    fun aStoppedScreenNoLongerFollowsThePlaybackAndCatchesUpWhenStarted() {
        val server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        shadowOf(Phone.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val mediaId = PhoneMedia.downloaded(PhoneMedia.podTubeDao(), "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        val service = PhoneMedia.bindPlaybackService()
        val screen = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getStartIntent(Phone.app, Phone.CHANNEL)).setup()
        // The controller is captured while the screen is running, and it is still used to start
        // playback after the stop.
        val controller = Phone.waitFor { MediaControllerCompat.getMediaController(screen.get()) }
        val button = screen.get().findViewById<ImageButton>(R.id.play_pause_image_button)
        screen.pause().stop()
        controller.transportControls.playFromMediaId(mediaId, null)
        PhoneMedia.playUntil { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        // While stopped the screen must not follow the change, so the button still shows the play
        // icon.
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(button.drawable).createdFromResId)
        screen.start()
        // After start the screen catches up and shows the pause icon.
        Phone.waitFor { shadowOf(button.drawable).createdFromResId == R.drawable.ic_pause_black_24dp }
        service.destroy()
        server.stop()
    }
}
