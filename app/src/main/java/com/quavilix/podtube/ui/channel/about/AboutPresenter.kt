/*
 * Loads a channel's description for an AboutView. about and refreshAbout each take a Single from
 * the interactor and pass it to runSubscribe, which subscribes to it and reports progress, the
 * channel or the error back to the view.
 */
package com.quavilix.podtube.ui.channel.about

import com.google.api.services.youtube.model.Channel
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import com.quavilix.podtube.ui.channel.ChannelInteractor
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

@ConfigPersistent
class AboutPresenter @Inject constructor(
        private val channelInteractor: ChannelInteractor
) : BasePresenter<AboutView>() {

    fun about(channelId: String?) = runSubscribe(channelInteractor.aboutChannel(channelId))

    fun refreshAbout(channelId: String?) = runSubscribe(channelInteractor.refreshAboutChannel(channelId))

    private fun runSubscribe(aboutChannelSingle: Single<Channel>) = launch {
        // Work runs on the io scheduler and callbacks on the main thread. Progress turns on at
        // subscription and off only after the success or error callback has run.
        aboutChannelSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress(true) }
                .doAfterTerminate { view.showProgress(false) }
                .subscribe({ channel ->
                    view.showChannel(channel)
                }) { throwable ->
                    Timber.e(throwable)
                    view.showError(throwable)
                }
    }

}
