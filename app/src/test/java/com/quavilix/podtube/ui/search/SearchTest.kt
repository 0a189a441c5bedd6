/*
 * Robolectric test of the search screen, which runs a search intent with the query "garden"
 * against the server. The heading counts three results. Each row's first two texts are a name and
 * a subtitle: the kind for channel and playlist rows, the channel for a video row. Each row is
 * clicked in turn and the intent it starts is collected, so the channel, playlist and video
 * screens and their extras are checked afterwards. A second query submitted through the SearchView
 * then yields the no-results heading.
 */
package com.quavilix.podtube.ui.search

import android.app.SearchManager
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.quavilix.podtube.Phone
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.channel.ChannelActivity
import com.quavilix.podtube.ui.playlist.PlaylistActivity
import com.quavilix.podtube.ui.video.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /**
     * Searches the view tree depth first and returns the first SearchView, or null when there is
     * none, so the test need not know where the toolbar puts it.
     */
    private fun find(view: View): SearchView? = view as? SearchView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    @Test
    fun aSearchShowsTheResultsByKindAndAClickOpensEachKind() {
        val server = Phone.setUp(chosenAccount = true)
        val search = Phone.launch(SearchActivity::class.java, Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "garden"))
        val list = search.findViewById<RecyclerView>(R.id.search_recycler_view)
        val title = search.findViewById<TextView>(R.id.search_title_text_view)
        Phone.waitFor { list.findViewHolderForAdapterPosition(2) }
        assertEquals("3 results for \"garden\"", title.text.toString())
        // Each pair is a name and the subtitle expected at that adapter position. mapIndexed keeps
        // row order, so opened[0] is the channel intent, opened[1] the playlist intent and
        // opened[2] the video intent.
        val opened = listOf("garden hour" to "Channel", "Spring in the garden" to "Playlist", "Composting basics" to "garden hour")
                .mapIndexed { position, (name, subtitle) ->
                    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
                    assertEquals(listOf(name, subtitle), Phone.texts(row).take(2))
                    // Only the channel and playlist rows, positions 0 and 1, have an italic
                    // subtitle; the video row's is upright.
                    assertEquals(position < 2, row.findViewById<TextView>(R.id.item_search_subtitle_text_view).typeface.style == Typeface.ITALIC)
                    row.performClick()
                    // nextStartedActivity removes the intent it returns, so each iteration reads
                    // only the intent its own click started.
                    shadowOf(search).nextStartedActivity
                }
        assertEquals("UCgardenhour", opened[0].getStringExtra("extra_channel_id"))
        assertEquals(ChannelActivity::class.java.name, opened[0].component!!.className)
        assertEquals("PLgardenSpring", opened[1].getStringExtra(PlaylistActivity.EXTRA_PLAYLIST_ID))
        assertEquals("Spring in the garden", opened[1].getStringExtra(PlaylistActivity.EXTRA_PLAYLIST_TITLE))
        assertEquals("grdn_ep_001", opened[2].getStringExtra(VideoActivity.EXTRA_VIDEO_ID))

        // Passing true submits the query, as the search key would, and the same activity runs the
        // new search.
        find(search.window.decorView)!!.setQuery("nothing like it", true)
        Phone.waitFor { title.text.toString() == "No results for \"nothing like it\"" }
        server.stop()
    }
}
