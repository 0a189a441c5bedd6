/*
 * Drives the sign-in screen. accounts() loads the channels of the signed-in account and reports
 * progress, empty, list or error to SignInView. selectAccount stores the picked channel and moves
 * on to the main screen. signOut forgets the account and returns to the splash screen.
 */
package com.quavilix.podtube.ui.signin

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.quavilix.podtube.data.local.PreferencesHelper
import com.quavilix.podtube.data.paged.PagedRepo
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

@ConfigPersistent
class SignInPresenter @Inject constructor(
        private val pagedRepo: PagedRepo,
        private val preferencesHelper: PreferencesHelper,
        private val credential: GoogleAccountCredential
) : BasePresenter<SignInView>() {

    /**
     * Lists the signed-in account's own channels. An authorization the user must give goes to the
     * view as an auth request rather than an error.
     */
    fun accounts() = launch {
        pagedRepo.getMineChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress(true) }
                .doAfterTerminate { view.showProgress(false) }
                .subscribeBy(
                        onError = {
                            Timber.e(it)
                            if (it is UserRecoverableAuthIOException) view.requestAuth(it) else view.showError(it)
                        },
                        onSuccess = { if (it.isEmpty()) view.showEmpty() else view.showAccounts(it) }
                )
    }

    fun selectAccount(channelId: String) {
        // The channel id is saved before navigating, so it is already stored when onMain runs.
        preferencesHelper.channelId = channelId
        view.onMain(channelId)
    }

    /**
     * Forgets the stored account and channel, so the next start asks for an account again.
     */
    fun signOut() {
        // Both the preferences and the credential's selected account are cleared before onSplash
        // is called.
        preferencesHelper.clear()
        credential.selectedAccount = null
        view.onSplash()
    }
}
