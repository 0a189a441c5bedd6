/*
 * Tests the downloads tab of MainActivity while PlaybackService is bound, with the media
 * controller and audio output shadowed by PhoneMedia. setUp starts the server and grants storage
 * permission. Each test seeds its files through dao and then calls downloadsTab, which binds the
 * service, builds the activity and opens page 2. tearDown destroys that service, so every test
 * must call downloadsTab. The controller and state getters read main again on each access.
 */
package com.quavilix.podtube.ui.main.downloads

import android.Manifest
import android.content.Intent
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PhoneMedia
import com.quavilix.podtube.R
import com.quavilix.podtube.playback.PlaybackService
import com.quavilix.podtube.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhoneMedia.RealMediaController::class, PhoneMedia.AudioOutput::class])
class DownloadsTest {

    private lateinit var server: StandInServer
    private lateinit var service: ServiceController<PlaybackService>
    private lateinit var screen: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    /**
     * Created on first use, which always comes after setUp.
     */
    private val dao by lazy { PhoneMedia.podTubeDao() }
    /**
     * A getter rather than a stored value, so it always follows the controller that main currently
     * has.
     */
    private val controller get() = MediaControllerCompat.getMediaController(main)
    private val state get() = controller.playbackState.state

    @Before
    fun setUp() {
        server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        shadowOf(Phone.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        // service is lateinit, so this fails for any test that never called downloadsTab.
        service.destroy()
        server.stop()
    }

    private fun downloadsTab(): RecyclerView {
        service = PhoneMedia.bindPlaybackService()
        // setup() takes the activity up to resumed and visible; the controller is kept so that
        // tests can later pause, stop, start or destroy it.
        screen = Robolectric.buildActivity(MainActivity::class.java, MainActivity.getStartIntent(Phone.app, Phone.CHANNEL)).setup()
        main = screen.get()
        main.findViewById<ViewPager>(R.id.main_view_pager).currentItem = 2
        return main.findViewById(R.id.downloads_recycler_view)
    }

    /**
     * Waits until the row at this position is bound, since the list fills in asynchronously.
     */
    private fun RecyclerView.row(position: Int): View = Phone.waitFor { findViewHolderForAdapterPosition(position) }.itemView

    @Test
    fun theTabListsTheDownloadsAndAClickPlaysThenPausesIt() {
        val kotlin = PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        PhoneMedia.downloaded(dao, "grdn_ep_001", "Composting basics", "garden hour")
        val list = downloadsTab()
        // Waiting for row 1 means both rows are bound before the texts are read.
        list.row(1)
        assertEquals(listOf("Composting basics", "garden hour", "Menu", "Episode 1: Moving to Kotlin", "Tech Talk Weekly", "Menu"),
                Phone.texts(list))

        // The first click on the Kotlin row starts it, and a second click on the same row pauses
        // it.
        list.row(1).performClick()
        PhoneMedia.playUntil { state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(kotlin, controller.metadata.description.mediaId)
        list.row(1).performClick()
        Phone.waitFor { state == PlaybackStateCompat.STATE_PAUSED }
    }

    @Test
    fun withoutDownloadsTheTabShowsTheEmptyView() {
        downloadsTab()
        Phone.waitFor { main.findViewById<View>(R.id.downloads_empty_view).visibility == View.VISIBLE }
    }

    @Test
    fun theRowMenuRenamesAndDeletesAfterAskingTheMenuOpensTheFolderAndPullingRefreshes() {
        PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        val gone = PhoneMedia.podcastFile("vanished.wav")
        val list = downloadsTab()
        // Opens row 0's menu button and clicks the popup entry at the given position.
        fun choose(position: Int) {
            list.row(0).findViewById<Button>(R.id.item_podcast_menu_button).performClick()
            (shadowOf(Phone.app).latestPopupWindow.contentView as ListView).performItemClick(null, position, 0)
            Phone.waitFor { true }
        }
        choose(0)
        assertEquals("Rename Episode 1: Moving to Kotlin", ShadowToast.getTextOfLatestToast())
        choose(1)
        // Deleting asks first; the file is removed only after the positive button.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf("Delete", "Delete Tech Talk Weekly - Episode 1: Moving to Kotlin?", "Cancel", "OK"),
                Phone.texts(ask.window!!.decorView))
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Phone.waitFor { true }
        assertEquals("Delete Episode 1: Moving to Kotlin", ShadowToast.getTextOfLatestToast())

        // FileProvider keeps the roots it read when the app started, before the test set the storage.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        shadowOf(main).clickMenuItem(R.id.action_folder)
        // The started intent carries the folder intent in EXTRA_INTENT, and that inner intent is
        // the one checked.
        val folder = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content://com.quavilix.fileprovider/podcasts/Podcasts", folder.data.toString())

        // The file existed when the tab loaded, so the refresh below is what must drop its media
        // id.
        gone.delete()
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.downloads_swipe_refresh_layout)
        swipe.isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        Phone.waitFor { !swipe.isRefreshing }
        assertNull(PhoneMedia.mediaId(gone.path))
    }

    @Test
    fun aClickOnAnotherPodcastStartsItEvenWhenItsIdEndsLikeThePlayingOnesAndAPausedOneResumes() {
        val first = PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        // The first download takes id "1", and nine files registered and then deleted take 2 to
        // 10. The second download therefore gets "11", which ends with the same digit as the
        // playing "1".
        repeat(9) { PhoneMedia.podcastFile("gone$it.wav").apply { PhoneMedia.mediaId(path) }.delete() }
        val eleventh = PhoneMedia.downloaded(dao, "tech_ep_002", "Episode 2: Offline first", "Tech Talk Weekly")
        assertEquals("1" to "11", first to eleventh)
        val list = downloadsTab()
        list.row(0).performClick()
        PhoneMedia.playUntil { state == PlaybackStateCompat.STATE_PLAYING }
        // Clicking "11" while "1" plays must switch the track, not treat it as the one already
        // playing.
        list.row(1).performClick()
        PhoneMedia.playUntil { controller.metadata.description.mediaId == eleventh && state == PlaybackStateCompat.STATE_PLAYING }
        // A click on the playing row pauses it, and a further click resumes it.
        list.row(1).performClick()
        Phone.waitFor { state == PlaybackStateCompat.STATE_PAUSED }
        list.row(1).performClick()
        PhoneMedia.playUntil { state == PlaybackStateCompat.STATE_PLAYING }
    }

    @Test
    fun playbackThatChangesAfterTheScreenIsGoneReachesNoView() {
        val mediaId = PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        // Waits for the first row so that the screen is fully set up before it is taken down.
        downloadsTab().row(0)
        // Captured before the destroy, because the controller getter reads main.
        val controller = controller
        screen.pause().stop().destroy()
        // Playback starts after the activity is destroyed, and it must reach STATE_PLAYING without
        // any update touching the gone views.
        controller.transportControls.playFromMediaId(mediaId, null)
        PhoneMedia.playUntil { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
    }

    @Test
    fun aRefreshThatEndsWhileTheScreenIsStoppedLetsItStartAgain() {
        PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        downloadsTab().row(0)
        // Stopped but not destroyed, so the fragment and its presenter are still reachable.
        screen.pause().stop()
        // A pull to refresh that the user left the screen during ends now.
        main.supportFragmentManager.fragments.filterIsInstance<DownloadsFragment>().single().downloadsPresenter.refreshPodcasts()
        // The refresh has to finish while the screen is stopped.
        Phone.waitFor { main.findViewById<View>(R.id.downloads_progress_view).visibility == View.GONE }
        // Starting again after a refresh that ended while stopped must not fail.
        screen.start()
    }
}
