/*
 * The screen side of sign-in. SignInPresenter calls these to show progress, the channel list,
 * empty or error states, to ask for authorization, or to move to the main or splash screen.
 */
package com.quavilix.podtube.ui.signin

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.services.youtube.model.Channel
import com.quavilix.podtube.ui.base.MvpView

interface SignInView : MvpView {
    fun showAccounts(accounts: List<Channel>)
    fun onMain(channelId: String)
    fun showProgress(show: Boolean)
    fun showEmpty()
    fun showError(error: Throwable)
    fun requestAuth(throwable: UserRecoverableAuthIOException)
    fun onSplash()
}
