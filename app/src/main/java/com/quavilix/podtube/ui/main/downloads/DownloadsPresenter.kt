/*
 * Loads the downloaded podcasts through PagedRepo, then connects a MediaBrowserCompat to
 * PlaybackService to list them and follow playback. A load first shows progress and drops any
 * browser connection. When the load returns items, it connects, and onConnected subscribes to the
 * browser root and builds a controller from the session token. Subscription results, playback
 * state and metadata flow to the attached view. The last state and metadata are kept so play can
 * choose between toggling and starting an item. Each connect is preceded by a disconnect on the
 * single browser instance.
 */
package com.quavilix.podtube.ui.main.downloads

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.quavilix.podtube.data.paged.PagedRepo
import com.quavilix.podtube.injection.ApplicationContext
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.playback.PlaybackService
import com.quavilix.podtube.ui.base.BasePresenter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

@ConfigPersistent
class DownloadsPresenter @Inject constructor(
        @ApplicationContext private val context: Context,
        private val pagedRepo: PagedRepo
) : BasePresenter<DownloadsView>() {
    /**
     * The fragment sets this from the activity, and every browser connection replaces it; play
     * sends its commands through whichever controller is current and does nothing while it is
     * null.
     */
    var mediaController: MediaControllerCompat? = null
    private val serviceComponent = ComponentName(context, PlaybackService::class.java)
    /**
     * These start as STATE_NONE and an empty media id, so play starts the first tapped item
     * instead of toggling, until the controller callback replaces them.
     */
    private var playbackState: PlaybackStateCompat? = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 0F)
            .build()
    private var nowPlaying: MediaMetadataCompat? = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L)
            .build()
    private val subscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
            view.showPodcasts(children)
        }

        override fun onError(parentId: String) {
            view.showError(parentId)
        }
    }
    private val mediaControllerCallback = object : MediaControllerCompat.Callback() {
        // Both values are cached even when null, and play then treats nothing as playing: a null
        // state never equals STATE_PLAYING, and null metadata yields a null id.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState = state
            state?.let { view.showPlayback(it) }
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            nowPlaying = metadata
            metadata?.let { view.showMetadata(it) }
        }
    }
    private val connectionCallBack = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            Timber.d("onConnected")
            mediaBrowser.subscribe(mediaBrowser.root, subscriptionCallback)
            // The fragment is made before the activity's browser connects, so its controller is
            // usually still null; this browser's session token gives one.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken)
            mediaController?.registerCallback(mediaControllerCallback)
        }

        override fun onConnectionSuspended() {
            Timber.d("onConnectionSuspended")
        }

        override fun onConnectionFailed() {
            Timber.d("onConnectionFailed")
        }
    }

    /**
     * This is declared after connectionCallBack because its initializer passes that object, which
     * must already be set. The callback reads this field only once a connection completes.
     */
    private val mediaBrowser: MediaBrowserCompat = MediaBrowserCompat(context, serviceComponent, connectionCallBack, null)

    fun connectMedia() {
        // Disconnecting first lets connect run in any state, as when a load that finished while
        // the screen was stopped has connected already.
        disconnectMedia()
        mediaBrowser.connect()
    }

    fun disconnectMedia() {
        // disconnect never calls onConnectionSuspended, so the controller callback is removed here.
        mediaController?.unregisterCallback(mediaControllerCallback)
        mediaBrowser.disconnect()
    }

    fun podcasts() {
        addSubscription(pagedRepo.updatePodcasts())
    }

    fun refreshPodcasts() {
        addSubscription(pagedRepo.updatePodcasts(refresh = true))
    }

    /**
     * Disconnecting before the load unregisters the controller callback, so no playback updates
     * reach the view until the load ends. An empty result leaves the browser disconnected and
     * shows the empty view. Errors hide progress and go to the inline error view.
     */
    private fun addSubscription(singlePodcasts: Single<List<MediaBrowserCompat.MediaItem>>) = launch {
        view.showProgress(true)
        disconnectMedia()
        singlePodcasts.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ podcasts ->
                    view.showProgress(false)
                    if (podcasts.isNotEmpty()) connectMedia() else view.showEmpty()
                }, { e ->
                    view.showProgress(false)
                    view.showError(e)
                    Timber.e(e)
                })
    }

    fun play(mediaId: String) {
        // For example, with metadata id "a" and state PLAYING, play("a") pauses; in any other
        // state it plays; play("b") calls playFromMediaId for b. An empty current id never counts
        // as a match.
        val transportControls = mediaController?.transportControls
        val currentPlayingId = nowPlaying?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // Toggle play/pause for the current item, otherwise start the selected one
        if (currentPlayingId != null && mediaId == currentPlayingId && currentPlayingId.isNotEmpty()) {
            if (playbackState?.state == PlaybackStateCompat.STATE_PLAYING) {
                transportControls?.pause()
            } else {
                transportControls?.play()
            }
        } else {
            transportControls?.playFromMediaId(mediaId, null)
        }
    }

}
