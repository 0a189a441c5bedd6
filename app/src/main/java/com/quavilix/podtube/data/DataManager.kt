/*
 * Wraps YouTube Data API requests, local PodTube storage and audio extraction in RxJava Single and
 * Observable sources. A lazily built YouTube client, authenticated with the account restored at
 * construction, serves every list request. Each request runs synchronously inside fromCallable, so
 * the subscriber's scheduler decides the thread. getVideo saves a video's metadata through the
 * DAO, and downloadById later reads that row back to start a download whose completion is recorded
 * through updatePodTube. The class is also the comparator that orders subscriptions by title.
 */
package com.quavilix.podtube.data

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.Activity
import com.google.api.services.youtube.model.Channel
import com.google.api.services.youtube.model.Playlist
import com.google.api.services.youtube.model.PlaylistItem
import com.google.api.services.youtube.model.PlaylistSnippet
import com.google.api.services.youtube.model.SearchResult
import com.google.api.services.youtube.model.Subscription
import com.google.api.services.youtube.model.Video
import com.quavilix.podtube.R
import com.quavilix.podtube.data.local.PreferencesHelper
import com.quavilix.podtube.data.local.db.PodTube
import com.quavilix.podtube.data.local.db.PodTubeDao
import com.quavilix.podtube.injection.ApplicationContext
import com.quavilix.podtube.playback.PODTUBE_BROWSABLE_ROOT
import com.quavilix.podtube.playback.ProviderSource
import com.quavilix.podtube.util.NetworkUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections

/**
 * Implements Comparator<Subscription> so getSubscriptionsListSingle can pass itself to
 * Collections.sort.
 */
abstract class DataManager(
        @ApplicationContext private val context: Context,
        private val credential: GoogleAccountCredential,
        private val preferences: PreferencesHelper,
        internal val providerSource: ProviderSource,
        private val podTubeDao: PodTubeDao
) : Comparator<Subscription> {

    /**
     * Built on first access, after init has set the selected account on the credential. A stored
     * apiRootUrl replaces the default endpoint root; null keeps the default.
     */
    internal val ytService: YouTube by lazy {
        val transport = NetHttpTransport()
        val jsonFactory = JacksonFactory.getDefaultInstance()
        YouTube.Builder(transport, jsonFactory, credential)
                .setApplicationName(context.getString(R.string.app_name))
                .apply { preferences.apiRootUrl?.let { setRootUrl(it) } }
                .build()
    }

    /**
     * Restores the saved account by name; if no account matches, selectedAccount is left
     * unchanged.
     */
    init {
        credential
                .googleAccountManager
                .getAccountByName(preferences.accountName)
                ?.let { credential.selectedAccount = it }
    }

    /**
     * For the user's own stored channel id the home feed is requested instead of a channel filter.
     * Only the first page of at most 50 activities is returned.
     */
    fun getActivities(channelId: String?): Single<List<Activity>> = Single.fromCallable {
        val part = listOf(SNIPPET, CONTENT_DETAILS)
        ytService.activities().list(part).apply {
            if (channelId == preferences.channelId) {
                home = true
            } else this.channelId = channelId
            maxResults = 50
        }.execute().items
    }

    fun getMineChannels(): Single<List<Channel>> = Single.fromCallable {
        getChannels(null)
    }

    /**
     * first() throws on an empty result, and the Single then delivers that exception as an error.
     */
    fun getChannelById(channelId: String?): Single<Channel> = Single.fromCallable {
        getChannels(channelId).first()
    }

    /**
     * A null channelId selects the authenticated user's own channels via mine.
     */
    private fun getChannels(channelId: String?): List<Channel> {
        val part = listOf(SNIPPET, CONTENT_DETAILS, STATISTICS)
        return ytService.channels().list(part).apply {
            if (channelId == null) {
                mine = true
            } else this.id = listOf(channelId)
        }.execute().items
    }

    /**
     * Only the first page of up to 25 playlists is fetched. Each is paired with a null icon, which
     * distinguishes it from the built-in entries made by getRelatedPlaylistsPair.
     */
    fun getPlaylistsPairsByChannelId(channelId: String): Single<List<Pair<Playlist, Int?>>> = Single.fromCallable {
        val part = listOf(SNIPPET, CONTENT_DETAILS)
        ytService.playlists().list(part).apply {
            this.channelId = channelId
            maxResults = 25
        }.execute().let { response ->
            val pairItems = mutableListOf<Pair<Playlist, Int?>>()
            for (playlist in response.items) {
                pairItems.add(playlist to null)
            }
            pairItems
        }
    }

    fun getPlaylistItemsListByPlaylistIdSingle(playlistId: String?): Single<List<PlaylistItem>> = Single.fromCallable {
        val part = listOf(SNIPPET, CONTENT_DETAILS)
        ytService.playlistItems().list(part).apply {
            maxResults = 50
            this.playlistId = playlistId
        }.execute().items
    }

    /**
     * Runs synchronously with no network call and reads only the channel already fetched. It
     * yields 0 to 4 entries in the fixed order history, watch later, favorites, likes, and skips
     * any related id that is null.
     */
    fun getRelatedPlaylistsPair(channel: Channel): List<Pair<Playlist, Int?>> {
        val pairListPlaylists = mutableListOf<Pair<Playlist, Int?>>()
        channel.contentDetails.relatedPlaylists.also { relatedPlaylists ->
            relatedPlaylists.watchHistory?.also {
                pairListPlaylists.add(createMainPlaylist(it, R.string.history, R.drawable.ic_history_black_24dp))
            }
            relatedPlaylists.watchLater?.also {
                pairListPlaylists.add(createMainPlaylist(it, R.string.watch_later, R.drawable.ic_watch_later_black_24dp))
            }
            relatedPlaylists.favorites?.also {
                pairListPlaylists.add(createMainPlaylist(it, R.string.favorites, R.drawable.ic_favorite_black_24dp))
            }
            relatedPlaylists.likes?.also {
                pairListPlaylists.add(createMainPlaylist(it, R.string.likes, R.drawable.ic_thumb_up_black_24dp))
            }
        }
        return pairListPlaylists
    }

    /**
     * The synthetic playlist carries only an id and a localized title, and is paired with a
     * drawable resource id for its icon.
     */
    private fun createMainPlaylist(id: String, resString: Int, resDrawableIcon: Int): Pair<Playlist, Int?> {
        val playlistSnippet = PlaylistSnippet()
        playlistSnippet.title = context.getString(resString)
        val playlist = Playlist().apply {
            this.id = id
            snippet = playlistSnippet
        }
        return playlist to resDrawableIcon
    }

    fun getSearch(query: String): Single<List<SearchResult>> = Single.fromCallable {
        // Search results have only a snippet part.
        val part = listOf(SNIPPET)
        ytService.search().list(part).apply {
            q = query
            maxResults = 25
        }.execute().items
    }

    /**
     * After the first page, it keeps reusing the same request object with each nextPageToken until
     * none is returned, appending every page to the first page's list. For example, 120
     * subscriptions take three requests of 50, 50 and 20. The merged list is then sorted with this
     * class's compare.
     */
    fun getSubscriptionsListSingle(channelId: String?): Single<List<Subscription>> = Single.fromCallable {
        val part = listOf(SNIPPET, CONTENT_DETAILS)
        val subscriptionsRequest = ytService.subscriptions().list(part).apply {
            maxResults = 50
            if (channelId == null) {
                mine = true
            } else this.channelId = channelId
        }
        subscriptionsRequest.execute().let { response ->
            val subscriptionList = response.items
            var nextPageToken = response.nextPageToken
            while (nextPageToken != null) {
                subscriptionsRequest.pageToken = nextPageToken
                val nextPageSubscriptionListResponse = subscriptionsRequest.execute()
                subscriptionList.addAll(nextPageSubscriptionListResponse.items)
                nextPageToken = nextPageSubscriptionListResponse.nextPageToken
            }
            subscriptionList.also { list ->
                Collections.sort(list, this)
            }
        }
    }

    /**
     * Titles are compared case-insensitively first, and only ties fall back to a case-sensitive
     * comparison. This gives equal-ignoring-case titles a fixed order: "ABC" sorts before "abc"
     * because uppercase letters have lower code units.
     */
    override fun compare(s1: Subscription, s2: Subscription): Int {
        val title1 = s1.snippet.title
        val title2 = s2.snippet.title
        var res = String.CASE_INSENSITIVE_ORDER.compare(title1, title2)
        if (res == 0) {
            res = title1.compareTo(title2)
        }
        return res
    }

    /**
     * Each successful fetch also inserts a PodTube row built from the snippet, on the subscriber's
     * thread. The image URL is null when the standard thumbnail is absent.
     */
    fun getVideo(videoId: String): Single<Video> = Single.fromCallable {
        val part = listOf(SNIPPET, CONTENT_DETAILS, STATISTICS, PLAYER)
        ytService.videos().list(part)
                .apply {
                    id = listOf(videoId)
                }
                .execute().items.first()
                .also { video ->
                    val podTube = PodTube(
                            id = videoId,
                            channel = video.snippet.channelTitle,
                            title = video.snippet.title,
                            imageUrl = video.snippet.thumbnails?.standard?.url
                    )
                    podTubeDao.insertPodTube(podTube)
                }
    }

    /**
     * It needs a PodTube row already stored, such as the one written by getVideo. A
     * download-complete receiver is registered before extraction starts. When DownloadExtractor
     * reports the download id, that id is set on the row and the updated object is handed to the
     * receiver, which was given updatePodTube as its callback.
     */
    fun downloadById(youtubeId: String): Observable<String> = podTubeDao
            .getPodTubeById(youtubeId)
            .toObservable()
            .flatMap { podTube ->
                Observable.create<String> { emitter ->
                    val podcastReceiver = PodcastReceiver(
                            podTube,
                            this::updatePodTube
                    )
                    context.registerReceiver(podcastReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                    val downloadTask = DownloadExtractor(context, emitter) { downloadId ->
                        podTube.apply { this.downloadId = downloadId }
                        podcastReceiver.podTube = podTube
                    }
                    val youtubeLink = NetworkUtil.linkById(podTube.id)
                    downloadTask.extract(youtubeLink, true, true)
                }
            }

    /**
     * Nothing is stored; ListenExtractor signals the resulting Uri or an error through the emitter
     * it is given.
     */
    fun listenById(youtubeId: String): Single<Uri> = Single.create { emitter ->
        val listenTask = ListenExtractor(context, emitter)
        val youtubeLink = NetworkUtil.linkById(youtubeId)
        listenTask.extract(youtubeLink, true, true)
    }

    /**
     * The update is fire-and-forget on the io scheduler. The returned Disposable is the only
     * handle for cancelling it.
     */
    internal fun updatePodTube(podTube: PodTube): Disposable = Single.fromCallable { podTubeDao.updatePodTube(podTube) }
            .subscribeOn(Schedulers.io())
            .subscribe()

    /**
     * With refresh set, refreshPodcasts is called before waiting for readiness. The Single
     * succeeds with the children of PODTUBE_BROWSABLE_ROOT, or fails when initialization was
     * unsuccessful or that node is absent.
     */
    fun updatePodcasts(refresh: Boolean = false): Single<List<MediaBrowserCompat.MediaItem>> = Single.create { emitter ->
        if (refresh) {
            providerSource.refreshPodcasts()
        }
        providerSource.whenReady { successfullyInitialized ->
            val podcasts = providerSource.browseTree[PODTUBE_BROWSABLE_ROOT]
            if (successfullyInitialized && podcasts != null) {
                emitter.onSuccess(podcasts)
            } else {
                emitter.onError(Throwable("Error has occurred."))
            }
        }
    }
    /**
     * Part names sent in API requests to choose which resource sections the response includes.
     */
    companion object {
        const val CONTENT_DETAILS = "contentDetails"
        const val PLAYER = "player"
        const val SNIPPET = "snippet"
        const val STATISTICS = "statistics"
    }
}
