/*
 * Loads a channel's uploads as a stream of paging snapshots and hands them to the attached view.
 * The interactor does the fetching on the IO scheduler. Each snapshot goes to showVideos, and a
 * failure goes to showError.
 */
package com.quavilix.podtube.ui.channel.videos

import androidx.paging.PagingData
import com.google.api.services.youtube.model.PlaylistItem
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import com.quavilix.podtube.ui.channel.ChannelInteractor
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ConfigPersistent
class VideosPresenter @Inject constructor(private val channelInteractor: ChannelInteractor)
    : BasePresenter<VideosView>() {

    fun videos(channelId: String) = launch {
        val playlistItemsFlowable: Flowable<PagingData<PlaylistItem>> =
                channelInteractor.getUploadsByChannelId(channelId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
        // Every emission replaces the adapter's data through showVideos. An error ends the stream
        // and is passed to showError.
        playlistItemsFlowable.subscribeBy(
                onError = view::showError,
                onNext = view::showVideos
        )
    }

}
