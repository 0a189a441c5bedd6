package com.quavilix.podtube.ui.media

import android.os.Bundle
import com.quavilix.podtube.R
import javax.inject.Inject

/**
 * Shows what plays, with play/pause. MediaBaseActivity's media delegate fills the views.
 */
class MediaPlaybackActivity : MediaBaseActivity(), MediaPlaybackView {

    @Inject lateinit var mediaPlaybackPresenter: MediaPlaybackPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_playback)
        activityComponent().inject(this)
        mediaPlaybackPresenter.attachView(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlaybackPresenter.detachView()
    }
}
