package com.quavilix.podtube.ui.main

import com.quavilix.podtube.data.RemoteConfig
import com.quavilix.podtube.data.local.PreferencesHelper
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import com.quavilix.podtube.ui.channel.ChannelInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * The main screen belongs to the stored channel. Taking RemoteConfig here starts its first fetch
 * as the main screen opens.
 */
@ConfigPersistent
class MainPresenter @Inject constructor(
        private val channelInteractor: ChannelInteractor,
        private val preferencesHelper: PreferencesHelper,
        remoteConfig: RemoteConfig
) : BasePresenter<MainView>() {

    /**
     * The channel the screen was started for, else the stored one.
     */
    fun channelId(startChannelId: String?): String? = startChannelId ?: preferencesHelper.channelId

    fun channel(channelId: String) = launch {
        channelInteractor.aboutChannel(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            Timber.e(it)
                            if (checkCredentialAccountName(it)) view.onSignIn() else view.showError(it)
                        },
                        onSuccess = { view.showChannel(it.snippet.title) }
                )
    }
}
