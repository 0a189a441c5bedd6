/*
 * Declares the callbacks AboutPresenter uses to show a channel, a loading state or a load error.
 */
package com.quavilix.podtube.ui.channel.about

import com.google.api.services.youtube.model.Channel
import com.quavilix.podtube.ui.base.MvpView

interface AboutView : MvpView {
    fun showChannel(channel: Channel)
    fun showProgress(show: Boolean)
    fun showError(error: Throwable)
}
