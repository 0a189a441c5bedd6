package com.quavilix.podtube.ui.media

import com.quavilix.podtube.ui.base.MvpView

interface MediaPlaybackView : MvpView
