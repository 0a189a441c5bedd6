/*
 * Drives ChannelActivity for one channel through its five pager pages, checking each page's rows
 * and where a row click leads. The other tests check that late or failed loads leave the views in
 * a sane state. Each test first sets the shared channel field, and only then calls the helpers
 * page, clickRow and pull. Refreshes are triggered by calling the SwipeRefreshLayout's private
 * listener, because nothing in the test performs a real swipe gesture.
 */
package com.quavilix.podtube.ui.channel

import android.content.Intent
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.playlist.PlaylistActivity
import com.quavilix.podtube.ui.video.VideoActivity
import com.quavilix.podtube.util.chrome.CustomTabsURLSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ChannelTest {

    /**
     * Set at the start of every test; page, clickRow and pull all read it, so they must only run
     * after the launch.
     */
    private lateinit var channel: ChannelActivity

    /**
     * Selecting a page does not build its list at once, so this waits until the list exists and
     * has bound its first row, then returns it.
     */
    private fun page(index: Int, list: Int): RecyclerView {
        channel.findViewById<ViewPager>(R.id.channel_view_pager).currentItem = index
        return Phone.waitFor { channel.findViewById<RecyclerView>(list)?.takeIf { it.findViewHolderForAdapterPosition(0) != null } }
    }

    /**
     * Returns the next intent the activity started, which Robolectric gives as null when the click
     * started nothing.
     */
    private fun clickRow(list: RecyclerView, position: Int): Intent {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(channel).nextStartedActivity
    }

    @Test
    fun theChannelShowsItsTitleAndFivePages() {
        val server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        channel = Phone.launch(ChannelActivity::class.java, ChannelActivity.getStartIntent(Phone.app, "UCtechtalk"))
        // The list view appears before its first row is bound, so both waits are needed before
        // reading its texts.
        val videos = Phone.waitFor { channel.findViewById<RecyclerView>(R.id.videos_recycler_view) }
        Phone.waitFor { videos.findViewHolderForAdapterPosition(0) }
        assertEquals("Tech Talk Weekly", channel.title)
        assertEquals(listOf("Videos", "Playlists", "Subscriptions", "Feed", "About"), Phone.texts(channel.findViewById<View>(R.id.channel_tab_layout)))
        assertEquals("Episode 7: A home server", Phone.texts(videos)[0])
        assertEquals("tech_ep_007", clickRow(videos, 0).getStringExtra(VideoActivity.EXTRA_VIDEO_ID))

        val playlists = page(1, R.id.playlists_recycler_view)
        // Each channel playlist adds a count line after its title, while the four fixed rows show
        // only a title.
        assertEquals(listOf("History", "Watch later", "Favorites", "Likes", "Best of Tech Talk", "3 videos", "Android episodes", "3 videos"),
                Phone.texts(playlists))
        assertEquals(R.drawable.ic_history_black_24dp, shadowOf(playlists.findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<ImageView>(R.id.item_playlists_main_image_view).drawable).createdFromResId)
        // Position 4 is the first channel playlist, right after the four fixed rows.
        val playlist = clickRow(playlists, 4)
        assertEquals(PlaylistActivity::class.java.name, playlist.component!!.className)
        assertEquals("PLtechtalkBest", playlist.getStringExtra(PlaylistActivity.EXTRA_PLAYLIST_ID))
        assertEquals("Best of Tech Talk", playlist.getStringExtra(PlaylistActivity.EXTRA_PLAYLIST_TITLE))

        assertEquals(listOf("garden hour", "6 videos", "News Daily", "5 videos"), Phone.texts(page(2, R.id.subscriptions_recycler_view)))
        assertEquals("Episode 7: A home server", Phone.texts(page(3, R.id.feed_recycler_view))[0])

        // The About page has no list, so page() cannot be used; instead the test waits until the
        // text view has text.
        channel.findViewById<ViewPager>(R.id.channel_view_pager).currentItem = 4
        val about = Phone.waitFor { channel.findViewById<TextView>(R.id.about_text_view)?.takeIf { it.text.isNotEmpty() } }
        // single() fails if the about text holds no link or more than one.
        val span = (about.text as Spanned).getSpans(0, about.text.length, CustomTabsURLSpan::class.java).single()
        assertEquals("https://example.org/techtalk", span.url)
        span.onClick(about)
        assertEquals("https://example.org/techtalk", shadowOf(channel).nextStartedActivity.dataString)

        // Pulling to refresh asks the server again, which has stopped by now.
        server.stop()
        val swipe = channel.findViewById<SwipeRefreshLayout>(R.id.about_swipe_refresh_layout)
        // Setting isRefreshing only shows the spinner; the refresh itself runs through the
        // listener, which is read from the private mListener field.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The failed request must show the error view and also turn the refresh indicator off.
        Phone.waitFor { channel.findViewById<View>(R.id.about_error_view).isShown }
        assertEquals(false, swipe.isRefreshing)
    }

    /**
     * Shows the indicator and calls the layout's private listener, the same way as the reflection
     * in the first test.
     */
    private fun pull(swipe: Int) = channel.findViewById<SwipeRefreshLayout>(swipe).run {
        isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(this, "mListener").onRefresh()
    }

    @Test
    fun loadsThatEndAfterThePagerDestroyedTheirViewsReportNoError() {
        val server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        channel = Phone.launch(ChannelActivity::class.java, ChannelActivity.getStartIntent(Phone.app, "UCtechtalk"))
        page(1, R.id.playlists_recycler_view)
        val pager = channel.findViewById<ViewPager>(R.id.channel_view_pager)
        // The playlists refresh is still running when the pager moves two pages away.
        pull(R.id.playlists_swipe_refresh_layout)
        pager.currentItem = 2
        pager.currentItem = 3
        // Lets pending work run on the activity before the next step.
        Phone.settle(channel)
        pull(R.id.about_swipe_refresh_layout)
        pager.currentItem = 2
        Phone.settle(channel)
        server.stop()
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").none { "NullPointerException" in it.msg })
    }

    @Test
    fun playlistsThatArriveAfterAFailedLoadHideTheErrorView() {
        val server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        channel = Phone.launch(ChannelActivity::class.java, ChannelActivity.getStartIntent(Phone.app, "UCtechtalk"))
        page(1, R.id.playlists_recycler_view)
        val credential = PodTubeApp[Phone.app].component.googleAccountCredential()
        val error = channel.findViewById<View>(R.id.playlists_error_view)
        // With no account the refresh fails and shows the error view; restoring the account name
        // makes the second refresh succeed.
        credential.selectedAccount = null
        pull(R.id.playlists_swipe_refresh_layout)
        Phone.waitFor { error.isShown }
        credential.selectedAccountName = Phone.ACCOUNT
        pull(R.id.playlists_swipe_refresh_layout)
        // The test waits for the indicator to go off so that the second load has ended before the
        // error view is checked.
        Phone.waitFor { !channel.findViewById<SwipeRefreshLayout>(R.id.playlists_swipe_refresh_layout).isRefreshing }
        server.stop()
        assertFalse(error.isShown)
    }
}
