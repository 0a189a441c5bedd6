/*
 * Loads a channel's playlists through ChannelInteractor and passes the outcome to the attached
 * PlaylistsView. Each playlists call runs inside launch, fetching on the io scheduler and
 * reporting on the main thread: progress is shown on subscribe and cleared after termination, with
 * showPlaylists, showEmpty or showError called in between.
 */
package com.quavilix.podtube.ui.channel.playlists

import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import com.quavilix.podtube.ui.channel.ChannelInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import javax.inject.Inject

@ConfigPersistent
class PlaylistsPresenter @Inject constructor(
        private val channelInteractor: ChannelInteractor
) : BasePresenter<PlaylistsView>() {

    /**
     * doAfterTerminate clears progress after either success or error. An empty result calls
     * showEmpty and leaves the adapter's previous items in place.
     */
    fun playlists(channelId: String?) = launch {
        // Because observeOn precedes the callbacks, every view method here runs on the main
        // thread.
        channelInteractor.getPlaylistsListByChannelId(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress(true) }
                .doAfterTerminate { view.showProgress(false) }
                .subscribe({ itemPlaylists ->
                    if (itemPlaylists.isNotEmpty()) {
                        view.showPlaylists(itemPlaylists)
                    } else view.showEmpty()
                }) { throwable ->
                    Timber.e(throwable, "There was an error playlists")
                    // The adapter is not cleared on error, so playlists from an earlier load stay
                    // in it.
                    view.showError(throwable)
                }
    }

}
