/*
 * Fetches a playlist's paged items from PagedRepo and hands them to the attached PlaylistView.
 * Work subscribes on the io scheduler and results are delivered on the main thread. Each emitted
 * PagingData goes to showPlaylist, and a failure goes to showError.
 */
package com.quavilix.podtube.ui.playlist

import com.quavilix.podtube.data.paged.PagedRepo
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ConfigPersistent
class PlaylistPresenter @Inject constructor(private val pagedRepo: PagedRepo) : BasePresenter<PlaylistView>() {

    fun playlist(playlistId: String) {
        launch {
            // view is read when subscribing, so both method references stay bound to the view
            // attached at that moment.
            pagedRepo.getPlaylistItemPagedListFlowable(playlistId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = view::showPlaylist, onError = view::showError)
        }
    }
}
