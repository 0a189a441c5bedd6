/*
 * Builds paged RxJava streams of YouTube activities, search results, subscriptions and playlist
 * items. Each method sets up a list request on the inherited ytService and passes it to a matching
 * paging source factory. That factory is wrapped in a Pager, whose flowable emits PagingData. All
 * four methods share one PagingConfig, so the page size and maxResults per request are both 15.
 * The stored channel id in PreferencesHelper decides whether activities come from the home feed or
 * from one channel.
 */
package com.quavilix.podtube.data.paged

import android.content.Context
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.rxjava2.flowable
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.services.youtube.model.Activity
import com.google.api.services.youtube.model.PlaylistItem
import com.google.api.services.youtube.model.SearchResult
import com.google.api.services.youtube.model.Subscription
import com.quavilix.podtube.data.DataManager
import com.quavilix.podtube.data.local.PreferencesHelper
import com.quavilix.podtube.data.local.db.PodTubeDao
import com.quavilix.podtube.data.paged.feed.FeedDataSourceFactory
import com.quavilix.podtube.data.paged.playlist.PlaylistItemDataSourceFactory
import com.quavilix.podtube.data.paged.search.SearchDataSourceFactory
import com.quavilix.podtube.data.paged.subscriptions.SubsDataSourceFactory
import com.quavilix.podtube.injection.ApplicationContext
import com.quavilix.podtube.playback.ProviderSource
import io.reactivex.Flowable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PagedRepo @Inject constructor(
        @ApplicationContext private val context: Context,
        credential: GoogleAccountCredential,
        private val preferences: PreferencesHelper,
        providerSource: ProviderSource,
        podTubeDao: PodTubeDao
) : DataManager(context, credential, preferences, providerSource, podTubeDao) {

    /**
     * With placeholders enabled, the UI can reserve slots for items that have not loaded yet, when
     * the source reports item counts.
     */
    private val pagingConfig = PagingConfig(pageSize = PAGED_MAX_RESULTS.toInt(), enablePlaceholders = true)

    fun getActivitiesPagedListFlowable(channelId: String?): Flowable<PagingData<Activity>> {
        val activitiesList = ytService.activities().list(listOf(SNIPPET, CONTENT_DETAILS))
                .setMaxResults(PAGED_MAX_RESULTS)
        // Example: if the stored id is "A", passing "A" asks for the signed-in account's home
        // feed, and passing "B" asks for channel B's activities. Two nulls are also equal, so they
        // select the home feed.
        if (channelId == preferences.channelId) activitiesList.home = true else activitiesList.channelId = channelId
        val pagingSourceFactory = FeedDataSourceFactory(activitiesList)
        // A new Pager is built on each call, so each call returns its own independent stream.
        return Pager(pagingConfig, pagingSourceFactory = pagingSourceFactory).flowable
    }

    fun getSearchPagedListFlowable(query: String): Flowable<PagingData<SearchResult>> {
        val searchList = ytService.search().list(listOf(SNIPPET))
                .setQ(query)
                .setMaxResults(PAGED_MAX_RESULTS)
        val pagingSourceFactory = SearchDataSourceFactory(searchList)
        return Pager(pagingConfig, pagingSourceFactory = pagingSourceFactory).flowable
    }

    fun getSubscPagedListFlowable(channelId: String?): Flowable<PagingData<Subscription>> {
        val subscList = ytService.subscriptions().list(listOf(SNIPPET, CONTENT_DETAILS))
                .setOrder("alphabetical")
                .setMaxResults(PAGED_MAX_RESULTS)
        // A null channelId requests the signed-in user's own subscriptions. Any other value
        // requests that channel's subscriptions, sorted alphabetically.
        if (channelId == null) subscList.mine = true else subscList.channelId = channelId
        val pagingSourceFactory = SubsDataSourceFactory(subscList)
        return Pager(pagingConfig, pagingSourceFactory = pagingSourceFactory).flowable
    }

    fun getPlaylistItemPagedListFlowable(playlistId: String?): Flowable<PagingData<PlaylistItem>> {
        val playlistItemsList = ytService.playlistItems().list(listOf(SNIPPET, CONTENT_DETAILS))
                .setPlaylistId(playlistId)
                .setMaxResults(PAGED_MAX_RESULTS)
        val pagingSourceFactory = PlaylistItemDataSourceFactory(playlistItemsList)
        return Pager(pagingConfig, pagingSourceFactory = pagingSourceFactory).flowable
    }

    companion object {
        /**
         * Kept as a Long because setMaxResults takes a Long, and converted to Int for the page
         * size.
         */
        private const val PAGED_MAX_RESULTS = 15L
    }
}
