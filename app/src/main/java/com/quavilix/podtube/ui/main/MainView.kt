package com.quavilix.podtube.ui.main

import com.quavilix.podtube.ui.base.MvpView

interface MainView : MvpView {
    fun showChannel(channelTitle: String)
    fun showError(error: Throwable)
    fun onSignIn()
}
