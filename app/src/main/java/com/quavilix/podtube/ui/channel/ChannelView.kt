/*
 * Callbacks ChannelPresenter drives to show a channel title, progress, errors or a sign-in prompt.
 */
package com.quavilix.podtube.ui.channel

import com.quavilix.podtube.ui.base.MvpView

interface ChannelView : MvpView {
    fun showChannel(channelTitle: String)
    fun showError(error: Throwable)
    fun onSignIn()
    fun showProgress(show: Boolean)
}
