/*
 * Robolectric tests of the playlist screen. The first launches it with a playlist id and title and
 * waits until the third row is bound. It then clicks that row and checks the action bar title, the
 * row count, the first two row texts and the intent that opens the video. The second checks that
 * the adapter's content comparison reports an item with no thumbnail as equal to its clone.
 */
package com.quavilix.podtube.ui.playlist

import androidx.recyclerview.widget.RecyclerView
import com.google.api.services.youtube.model.PlaylistItem
import com.google.api.services.youtube.model.PlaylistItemSnippet
import com.quavilix.podtube.Phone
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.video.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaylistTest {

    @Test
    fun thePlaylistShowsItsTitleAndItemsAndAClickOpensTheVideo() {
        val server = Phone.setUp(chosenAccount = true)
        val playlist = Phone.launch(PlaylistActivity::class.java,
                PlaylistActivity.getStartIntent(Phone.app, "PLgardenSpring", "Spring in the garden"))
        val list = playlist.findViewById<RecyclerView>(R.id.playlist_recycler_view)
        // Position 2 is the third and last row, so once it is bound the whole list is. The click's
        // intent stays queued in the activity shadow until nextStartedActivity reads it after the
        // server stops.
        Phone.waitFor { list.findViewHolderForAdapterPosition(2) }.itemView.performClick()
        server.stop()
        assertEquals("Spring in the garden", playlist.supportActionBar!!.title)
        assertEquals(3, list.adapter!!.itemCount)
        // Phone.texts lists the list's texts in view order; the first two are the first row's
        // title and its channel.
        assertEquals(listOf("Seed starting indoors", "garden hour"), Phone.texts(list).take(2))
        val video = shadowOf(playlist).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertEquals("grdn_ep_003", video.getStringExtra(VideoActivity.EXTRA_VIDEO_ID))
    }

    @Test
    fun itemsWithoutAThumbnailAreComparedOnARefresh() {
        // The snippet sets only a title, so it has no thumbnails; comparing it with a clone must
        // still report equal contents.
        val item = PlaylistItem().setId("private").setSnippet(PlaylistItemSnippet().setTitle("Private video"))
        assertTrue(PlaylistAdapter.areContentsTheSame(item, item.clone()))
    }
}
