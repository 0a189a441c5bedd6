/*
 * Exercises the channel interactor's cache of channel details. While the server runs, it loads
 * playlists for a channel that is not yet cached, and then the details of another channel. After
 * the server stops, both channels are still answered from the cache as the very same objects. A
 * refresh drops only the refreshed entry, so that channel's next lookup fails with IOException
 * while the other still hits the cache.
 */
package com.quavilix.podtube.ui.channel

import com.quavilix.podtube.Phone
import com.quavilix.podtube.PodTubeApp
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelInteractorTest {

    @Test
    fun playlistsLoadAnUnknownChannelIntoTheCacheAndARefreshDropsIt() {
        val server = Phone.setUp(chosenAccount = true)
        val interactor = PodTubeApp[Phone.app].component.channelInteractor()
        val playlists = interactor.getPlaylistsListByChannelId("UCgardenhour").blockingGet()
        assertEquals(listOf("History", "Watch later", "Favorites", "Likes", "Spring in the garden"), playlists.map { it.first.snippet.title })
        // The four fixed rows are paired with a value; only the channel's own playlist, the last
        // row, is paired with null.
        assertEquals(listOf(true, true, true, true, false), playlists.map { it.second != null })
        val tech = interactor.aboutChannel("UCtechtalk").blockingGet()
        server.stop()

        val garden = interactor.aboutChannel("UCgardenhour").blockingGet()
        assertEquals("UUgardenhour", garden.contentDetails.relatedPlaylists.uploads)
        assertSame(tech, interactor.aboutChannel("UCtechtalk").blockingGet())
        // The entry is gone as soon as the refresh is asked for, before its request runs.
        interactor.refreshAboutChannel("UCtechtalk")
        interactor.aboutChannel("UCtechtalk").test().await().assertError(IOException::class.java)
        assertSame(garden, interactor.aboutChannel("UCgardenhour").blockingGet())
    }
}
