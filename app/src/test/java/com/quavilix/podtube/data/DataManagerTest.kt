/*
 * Checks the paged repository's server calls and ordering, and the app's PodTube DAO. The
 * repository tests run against the server from Phone.setUp; after it stops, the DAO still finds
 * the video that getVideo fetched. The store test drives inserts, updates and deletes on an I/O
 * thread, because Room refuses queries on the main thread unless a builder allows them.
 */
package com.quavilix.podtube.data

import androidx.room.EmptyResultSetException
import com.google.api.services.youtube.model.Subscription
import com.google.api.services.youtube.model.SubscriptionSnippet
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.R
import com.quavilix.podtube.data.local.db.PodTube
import com.quavilix.podtube.injection.module.DatabaseModule
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    // The app's own database (the same file), as its DatabaseModule builds it.
    private val dao by lazy { DatabaseModule(Phone.app).let { it.providePodTubeDao(it.providePodTubeDb()) } }

    /**
     * A subscription holding only a title, which is enough for the compare checks below.
     */
    private fun subscription(title: String) = Subscription().setSnippet(SubscriptionSnippet().setTitle(title))

    @Test
    fun subscriptionsComeSortedByTitleIgnoringCaseFirst() {
        val server = Phone.setUp(chosenAccount = true)
        val pagedRepo = PodTubeApp[Phone.app].component.pagedRepo()
        // The expected order puts the lowercase garden hour first, which shows that the sort
        // ignores case.
        val titles = pagedRepo.getSubscriptionsListSingle(Phone.CHANNEL).blockingGet().map { it.snippet.title }
        server.stop()
        assertEquals(listOf("garden hour", "News Daily", "Tech Talk Weekly"), titles)

        assertTrue(pagedRepo.compare(subscription("apple"), subscription("Banana")) < 0)
        // Titles that are equal ignoring case fall back to a case-sensitive order with upper case
        // first, so ABC against abc never compares as 0.
        assertTrue(pagedRepo.compare(subscription("ABC"), subscription("abc")) < 0)
        assertTrue(pagedRepo.compare(subscription("abc"), subscription("ABC")) > 0)
        // Only identical titles compare equal.
        assertEquals(0, pagedRepo.compare(subscription("Same"), subscription("Same")))
    }

    @Test
    fun theDataCallsAskTheServerAsTheScreensNeed() {
        val server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        val repo = PodTubeApp[Phone.app].component.pagedRepo()
        // The test channel gives 18 activities, while another channel's activities all carry that
        // channel's title.
        assertEquals(18, repo.getActivities(Phone.CHANNEL).blockingGet().size)
        assertEquals(setOf("Tech Talk Weekly"), repo.getActivities("UCtechtalk").blockingGet().map { it.snippet.channelTitle }.toSet())
        assertEquals(listOf("Listener"), repo.getMineChannels().blockingGet().map { it.snippet.title })
        // An unknown channel id ends in NoSuchElementException rather than a null value.
        repo.getChannelById("UCnone").test().assertError(NoSuchElementException::class.java)
        // Both playlists of this channel come paired with null as the second value.
        assertEquals(listOf("Best of Tech Talk" to null, "Android episodes" to null),
                repo.getPlaylistsPairsByChannelId("UCtechtalk").blockingGet().map { it.first.snippet.title to it.second })
        // The items of WLlistener come in the server's order, compared by video id.
        assertEquals(listOf("tech_ep_006", "grdn_ep_005", "news_ep_004"),
                repo.getPlaylistItemsListByPlaylistIdSingle("WLlistener").blockingGet().map { it.contentDetails.videoId })
        val news = repo.getChannelById("UCnewsdaily").blockingGet()
        // Each related playlist is paired with its icon: Favorites with the favourite icon, Likes
        // with the thumb-up icon, in that order.
        assertEquals(listOf(Triple("FLnewsdaily", "Favorites", R.drawable.ic_favorite_black_24dp), Triple("LLnewsdaily", "Likes", R.drawable.ic_thumb_up_black_24dp)),
                repo.getRelatedPlaylistsPair(news).map { Triple(it.first.id, it.first.snippet.title, it.second) })
        // A search returns both channel and video results, channels first in order of appearance.
        assertEquals(listOf("youtube#channel", "youtube#video"), repo.getSearch("briefing").blockingGet().map { it.id.kind }.distinct())
        // getVideo and the DAO read below run on the I/O scheduler, off the test's main thread.
        assertEquals("Episode 3: Reactive streams", repo.getVideo("tech_ep_003").subscribeOn(Schedulers.io()).blockingGet().snippet.title)
        server.stop()

        // The row is read after the server has stopped, so getVideo must already have stored it,
        // with the server's standard thumbnail url.
        assertEquals(PodTube("tech_ep_003", "Tech Talk Weekly", "Episode 3: Reactive streams", "${server.rootUrl()}thumbnails/tech_ep_003/standard.jpg"),
                dao.getPodTubeById("tech_ep_003").subscribeOn(Schedulers.io()).blockingGet())
    }

    /**
     * The whole body runs on the I/O scheduler and the test blocks until it ends, which keeps
     * every Room call off the main thread.
     */
    @Test
    fun thePodTubeStoreReplacesUpdatesAndDeletesRows() = Completable.fromAction {
        dao.insertPodTube(PodTube("a", "Channel", "First", null, downloadId = 7, mediaId = 70))
        dao.insertPodTube(PodTube("b", "Channel", "Second", null, mediaId = 80))
        assertEquals("First", dao.getPodTubeByMediaId(70).blockingGet()!!.title)
        assertNull(dao.getPodTubeByMediaId(1).blockingGet())
        // A missing id fails with EmptyResultSetException, whereas the media-id lookup above gives
        // null.
        dao.getPodTubeById("none").test().assertError(EmptyResultSetException::class.java)

        // Inserting an existing id replaces the whole row, so its downloadId and mediaId go back
        // to their defaults.
        dao.insertPodTube(PodTube("a", "Channel", "First again", null))
        assertEquals(PodTube("a", "Channel", "First again", null), dao.getPodTubeById("a").blockingGet())
        // update returns the number of rows changed: 1 for an existing id, 0 for an unknown one.
        assertEquals(1, dao.updatePodTube(PodTube("b", "Channel", "Second", null, resumePosition = 5)))
        assertEquals(0, dao.updatePodTube(PodTube("none", "Channel", "None", null)))
        assertEquals(5L, dao.getPodTubeById("b").blockingGet().resumePosition)
        // Deleting by id returns the number of rows removed.
        assertEquals(1, dao.deletePodTubeById("a"))
        assertEquals(listOf("b"), dao.getPodTubes().blockingGet().map { it.id })
        dao.deletePodTubes()
        assertEquals(0, dao.getPodTubes().blockingGet().size)
    }.subscribeOn(Schedulers.io()).blockingAwait()
}
