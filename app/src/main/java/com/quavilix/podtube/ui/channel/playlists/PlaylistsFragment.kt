/*
 * Shows a channel's playlists in a pull-to-refresh list and acts as the view for a presenter.
 * Loads start on view creation when the adapter is empty, on a pull, or from the reload control of
 * the empty or error view, and each one calls the presenter's playlists with channelId. The
 * presenter answers through the PlaylistsView callbacks. Tapping a row opens that playlist's
 * screen.
 */
package com.quavilix.podtube.ui.channel.playlists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.api.services.youtube.model.Playlist
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.channel.ChannelFragment
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.playlist.PlaylistActivity
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.visible
import kotlinx.android.synthetic.main.fragment_playlists.*
import javax.inject.Inject

class PlaylistsFragment : ChannelFragment(), PlaylistsView, PlaylistsAdapter.ClickListener, OnReloadClickListener {

    /**
     * Injected in onCreate rather than per view, so the adapter and its items outlive view
     * recreation, which onViewCreated relies on to skip reloading.
     */
    @Inject
    lateinit var playlistsAdapter: PlaylistsAdapter

    @Inject
    lateinit var playlistsPresenter: PlaylistsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent().inject(this)
        // Attached here and detached in onDestroy, so the presenter spans the fragment's lifetime
        // rather than its view's; the view callbacks skip the views while none exist.
        playlistsPresenter.attachView(this)
        playlistsAdapter.clickListener = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playlists, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        playlists_swipe_refresh_layout.apply {
            setProgressBackgroundColorSchemeResource(R.color.primary)
            setColorSchemeResources(R.color.white)
            // A pull reloads the same channel; showProgress then drives this spinner instead of
            // the progress view.
            setOnRefreshListener { playlistsPresenter.playlists(channelId) }
        }
        val linearLayoutManager = LinearLayoutManager(view.context)
        val dividerItemDecoration = DividerItemDecoration(view.context, linearLayoutManager.orientation)
        playlists_recycler_view.apply {
            layoutManager = linearLayoutManager
            addItemDecoration(dividerItemDecoration)
            adapter = playlistsAdapter
        }
        playlists_empty_view.apply {
            reloadClickListener = this@PlaylistsFragment
        }
        playlists_error_view.apply {
            reloadClickListener = this@PlaylistsFragment
        }
        // Only an empty adapter triggers a fetch, so a view rebuilt while the fragment lives
        // reuses the items already held.
        if (playlistsAdapter.itemCount == 0)
            playlistsPresenter.playlists(channelId)
    }

    /**
     * Hides both status views before handing the pairs to the adapter, so a successful load clears
     * an earlier empty or error state.
     */
    override fun showPlaylists(playlists: List<Pair<Playlist, Int?>>) {
        playlists_empty_view?.gone()
        playlists_error_view?.gone()
        playlistsAdapter.pairsPlaylist = playlists
    }

    override fun onPlaylistClick(playlist: Playlist) {
        startActivity(PlaylistActivity.getStartIntent(requireActivity(), playlist.id, playlist.snippet?.title))
    }

    /**
     * While a pull is active only its spinner changes: a pull, then showProgress(true) and
     * showProgress(false), stops the spinner without ever showing the progress view, whereas a
     * first load shows and then hides the progress view.
     */
    override fun showProgress(show: Boolean) {
        if (playlists_swipe_refresh_layout?.isRefreshing == true) {
            playlists_swipe_refresh_layout.isRefreshing = show
        } else if (show) {
            playlists_progress_view?.visible()
        } else {
            playlists_progress_view?.gone()
        }
    }

    override fun showEmpty() {
        playlists_empty_view?.visible()
    }

    override fun showError(error: Throwable) {
        playlists_error_view?.apply {
            visible()
            err = error
        }
    }

    override fun onReloadClick() {
        // Both views are hidden here, so a stale one does not stay up while the reload runs.
        playlists_empty_view.gone()
        playlists_error_view.gone()
        playlistsPresenter.playlists(channelId)
    }

    override fun onDestroy() {
        super.onDestroy()
        playlistsPresenter.detachView()
    }

}
