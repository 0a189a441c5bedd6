/*
 * Shows the items of one playlist, picked by intent extras, in a paged list and opens a video when
 * an item is tapped. onCreate injects the adapter and presenter, attaches itself as the
 * presenter's view, wires refresh, reload and click callbacks, then asks for the playlist. The
 * presenter answers through showPlaylist or showError, and the paging state views are driven by
 * loadStateListener. onDestroy undoes the attachment and the listener registration made in
 * onCreate.
 */
package com.quavilix.podtube.ui.playlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.api.services.youtube.model.PlaylistItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.common.PagingListenerLazy
import com.quavilix.podtube.ui.media.MediaBaseActivity
import com.quavilix.podtube.ui.video.VideoActivity
import com.quavilix.podtube.util.gone
import kotlinx.android.synthetic.main.activity_playlist.*
import javax.inject.Inject

/**
 * Show playlist items
 */
class PlaylistActivity : MediaBaseActivity(), PlaylistView, PlaylistAdapter.ClickListener,
        OnReloadClickListener {

    /**
     * Read from the intent on each access; requireNotNull throws IllegalStateException when the
     * extra is missing.
     */
    private val playlistId: String get() = requireNotNull(intent.getStringExtra(EXTRA_PLAYLIST_ID))
    /**
     * May be null: the action bar then falls back to the playlist string, and analytics receives a
     * null item name.
     */
    private val playlistTitle: String? get() = intent.getStringExtra(EXTRA_PLAYLIST_TITLE)

    @Inject lateinit var playlistAdapter: PlaylistAdapter
    @Inject lateinit var playlistPresenter: PlaylistPresenter

    /**
     * The adapter is passed as a property reference and the views as lambdas, so nothing is read
     * while the lateinit field is still uninjected during construction.
     */
    private val loadStateListener by PagingListenerLazy(
            adapterSupplier = ::playlistAdapter,
            swipeSupplier = { playlist_swipe_refresh_layout },
            progressSupplier = { playlist_progress_view },
            emptySupplier = { playlist_empty_view },
            errorSupplier = { playlist_error_view }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        // Must run before attachView and before any use of playlistAdapter, or the lateinit fields
        // throw UninitializedPropertyAccessException.
        activityComponent().inject(this)
        playlistPresenter.attachView(this)

        // Removed again in onDestroy.
        playlistAdapter.addLoadStateListener(loadStateListener)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = playlistTitle ?: getString(R.string.playlist)
        }

        playlist_swipe_refresh_layout.apply {
            setProgressBackgroundColorSchemeResource(R.color.primary)
            setColorSchemeResources(R.color.white)
            // A pull-to-refresh requests the playlist again, so the adapter receives fresh
            // PagingData.
            setOnRefreshListener { playlistPresenter.playlist(playlistId) }
        }

        playlistAdapter.clickListener = this

        val playListLayoutManager = LinearLayoutManager(this)

        playlist_recycler_view.apply {
            layoutManager = playListLayoutManager
            adapter = playlistAdapter
        }

        // Both empty and error views reload through onReloadClick.
        playlist_empty_view.reloadClickListener = this

        playlist_error_view.reloadClickListener = this

        // An injected adapter that already holds items is shown as is; it is requested again
        // after a recreation, because the paging of the previous instance ended with its lifecycle.
        if (playlistAdapter.itemCount == 0 || savedInstanceState != null) {
            playlistPresenter.playlist(playlistId)
        }
    }

    override fun showPlaylist(playlistItems: PagingData<PlaylistItem>) {
        // Submitting with the lifecycle ties the paging collection to this activity. Every
        // emission from the presenter also logs one analytics event.
        playlistAdapter.submitData(lifecycle, playlistItems)
        logEvent()
    }

    private fun logEvent() {
        // Sends the playlist id, its optional title and the localized playlist label as the
        // content type.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, playlistId)
            putString(FirebaseAnalytics.Param.ITEM_NAME, playlistTitle)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, getString(R.string.playlist))
        })
    }

    override fun onPlaylistItemClick(videoId: String) {
        startActivity(VideoActivity.getStartIntent(this, videoId))
    }

    /**
     * Presenter errors go to the same listener that renders paging load errors.
     */
    override fun showError(error: Throwable) = loadStateListener.showError(error)

    override fun onReloadClick() {
        // Both state views are hidden first so they do not stay visible while the new request
        // loads.
        playlist_empty_view.gone()
        playlist_error_view.gone()
        playlistPresenter.playlist(playlistId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into this destroyed view.
        playlistPresenter.detachView()
        playlistAdapter.removeLoadStateListener(loadStateListener)
    }

    companion object {
        const val EXTRA_PLAYLIST_ID = "extra_playlist_id"
        const val EXTRA_PLAYLIST_TITLE = "extra_playlist_title"

        /**
         * Builds the only extras this activity reads; playlistTitle may be null.
         */
        fun getStartIntent(context: Context, playlistId: String, playlistTitle: String?): Intent {
            return Intent(context, PlaylistActivity::class.java)
                    .putExtra(EXTRA_PLAYLIST_ID, playlistId)
                    .putExtra(EXTRA_PLAYLIST_TITLE, playlistTitle)
        }
    }
}
