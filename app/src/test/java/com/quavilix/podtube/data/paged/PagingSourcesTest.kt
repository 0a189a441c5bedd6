/*
 * Checks that the paged data sources turn YouTube list responses into paging results. Each test
 * instance starts the server from Phone.setUp and tearDown stops it. Pages carry the server's page
 * tokens as their keys, and failed requests come back as error results that hold the HTTP status.
 */
package com.quavilix.podtube.data.paged

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import com.google.api.client.http.HttpResponseException
import com.google.api.services.youtube.model.Activity
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.data.paged.feed.FeedDataSource
import com.quavilix.podtube.data.paged.playlist.PlaylistItemDataSource
import com.quavilix.podtube.data.paged.subscriptions.SubsDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class PagingSourcesTest {

    private val server: StandInServer = Phone.setUp(chosenAccount = true)
    /**
     * The repository's YouTube client, whose requests in these tests reach the server started
     * above.
     */
    private val youTube = PodTubeApp[Phone.app].component.pagedRepo().ytService

    @After
    fun tearDown() = server.stop()

    /**
     * A refresh load of 15 items from key, which is null for the first page, with placeholders
     * off.
     */
    private fun refresh(key: String? = null) = LoadParams.Refresh(key, 15, false)

    @Test
    fun pagesCarryTheServersTokensAsKeys() {
        val source = FeedDataSource(youTube.activities().list(listOf("snippet", "contentDetails")).setHome(true).setMaxResults(15))
        val first = source.loadSingle(refresh()).blockingGet() as LoadResult.Page<String, Activity>
        assertEquals(15, first.data.size)
        // The first page has no previous key.
        assertNull(first.prevKey)
        val second = source.loadSingle(LoadParams.Append(first.nextKey!!, 15, false)).blockingGet() as LoadResult.Page<String, Activity>
        // The second page holds the last three activities and has no next key, so the feed has 18
        // activities in all.
        assertEquals(listOf("tech_ep_002", "grdn_ep_001", "tech_ep_001"), second.data.map { it.contentDetails.upload.videoId })
        assertNotNull(second.prevKey)
        assertNull(second.nextKey)
        // Prepending from the second page's previous key gives the first page again, with the same
        // ids in the same order.
        val again = source.loadSingle(LoadParams.Prepend(second.prevKey!!, 15, false)).blockingGet() as LoadResult.Page<String, Activity>
        assertEquals(first.data.map { it.id }, again.data.map { it.id })
    }

    @Test
    fun failedRequestsBecomeErrorResults() {
        val unknownPlaylist = PlaylistItemDataSource(youTube.playlistItems().list(listOf("snippet")).setPlaylistId("PLnone"))
        val badToken = SubsDataSource(youTube.subscriptions().list(listOf("snippet")).setChannelId(Phone.CHANNEL))
        // An unknown playlist gives 404 and an invalid page token gives 400, each as a
        // LoadResult.Error holding the HttpResponseException.
        assertEquals(404, ((unknownPlaylist.loadSingle(refresh()).blockingGet() as LoadResult.Error).throwable as HttpResponseException).statusCode)
        assertEquals(400, ((badToken.loadSingle(refresh("not-a-token")).blockingGet() as LoadResult.Error).throwable as HttpResponseException).statusCode)
    }
}
