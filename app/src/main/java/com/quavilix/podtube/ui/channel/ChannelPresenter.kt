/*
 * Loads a channel's details on the io scheduler and reports its title, progress and errors to
 * ChannelView on the main thread, with the subscription started inside launch.
 */
package com.quavilix.podtube.ui.channel

import com.google.api.services.youtube.model.Channel
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

@ConfigPersistent
class ChannelPresenter @Inject constructor(
        private val channelInteractor: ChannelInteractor
) : BasePresenter<ChannelView>() {

    fun about(channelId: String) {
        launch {
            channelInteractor.aboutChannel(channelId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.showProgress(true) }
                    .doAfterTerminate { view.showProgress(false) }
                    .subscribe({ channel: Channel ->
                        view.showChannel(channel.snippet.title)
                    }, { throwable: Throwable ->
                        Timber.e(throwable)
                        when {
                            // Errors accepted by checkCredentialAccountName prompt sign-in; all
                            // others go to showError.
                            checkCredentialAccountName(throwable) -> view.onSignIn()
                            else -> view.showError(throwable)
                        }
                    })
        }
    }
}
