/*
 * Shows a channel's uploaded videos as a paged, pull-to-refresh list and opens a video screen when
 * an item is clicked. onCreate injects the presenter and adapter and attaches this fragment as the
 * presenter's view. onViewCreated wires up the views and asks the presenter to load by channelId.
 * The presenter then pushes page data into the adapter through showVideos and failures through
 * showError. The load-state listener lives only as long as the view, while the presenter stays
 * attached until onDestroy.
 */
package com.quavilix.podtube.ui.channel.videos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.api.services.youtube.model.PlaylistItem
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.channel.ChannelFragment
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.common.PagingListener
import com.quavilix.podtube.ui.common.PagingListenerLazy
import com.quavilix.podtube.ui.playlist.PlaylistAdapter
import com.quavilix.podtube.ui.video.VideoActivity
import com.quavilix.podtube.util.gone
import kotlinx.android.synthetic.main.fragment_videos.*
import javax.inject.Inject

class VideosFragment : ChannelFragment(), VideosView,
        PlaylistAdapter.ClickListener, OnReloadClickListener {

    @Inject lateinit var videosPresenter: VideosPresenter
    @Inject lateinit var playlistAdapter: PlaylistAdapter

    /**
     * The views are passed as lambdas, so each one is looked up only when it is invoked, not when
     * this field is created before any layout exists.
     */
    private val loadStateListener: PagingListener by PagingListenerLazy(
            this::playlistAdapter,
            { videos_swipe_refresh_layout },
            { videos_progress_view },
            { videos_empty_view },
            { videos_error_view }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before attachView and the clickListener assignment, because reading
        // the lateinit properties before they are set throws.
        fragmentComponent().inject(this)
        videosPresenter.attachView(this)
        playlistAdapter.clickListener = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        videos_swipe_refresh_layout.apply {
            setProgressBackgroundColorSchemeResource(R.color.primary)
            setColorSchemeResources(R.color.white)
            // A pull-to-refresh requests the uploads again from the presenter. If channelId is
            // null, the refresh loads nothing.
            setOnRefreshListener { channelId?.let(videosPresenter::videos) }
        }
        val layoutManager = LinearLayoutManager(view.context)
        // The divider follows the layout manager's orientation, which is vertical by default for
        // LinearLayoutManager.
        val dividerItemDecoration = DividerItemDecoration(view.context, layoutManager.orientation)
        videos_recycler_view.apply {
            this.layoutManager = layoutManager
            addItemDecoration(dividerItemDecoration)
            adapter = playlistAdapter
        }
        // Both the empty view and the error view send their reload clicks to onReloadClick.
        videos_empty_view.reloadClickListener = this
        videos_error_view.reloadClickListener = this
        // Loads only when the adapter is empty or the fragment was recreated, whose earlier paging
        // ended with the old fragment, so a rebuilt view keeps already paged items. Without a
        // channelId nothing loads.
        if (playlistAdapter.itemCount == 0 || savedInstanceState != null) channelId?.let(videosPresenter::videos)
        // It is registered on every view creation and removed in onDestroyView, so the adapter,
        // which outlives the view, never holds a listener bound to a destroyed view.
        playlistAdapter.addLoadStateListener(loadStateListener)
    }

    override fun showVideos(playlistItems: PagingData<PlaylistItem>) =
            playlistAdapter.submitData(lifecycle, playlistItems)

    override fun onPlaylistItemClick(videoId: String) {
        activity?.let { activity ->
            startActivity(VideoActivity.getStartIntent(activity, videoId))
        }
    }

    /**
     * Presenter errors are shown through the same listener that shows the adapter's loading, empty
     * and error states.
     */
    override fun showError(error: Throwable) = loadStateListener.showError(error)

    override fun onReloadClick() {
        // Both views are hidden first, so the listener can show whatever state the new load
        // produces.
        videos_empty_view.gone()
        videos_error_view.gone()
        channelId?.let(videosPresenter::videos)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        playlistAdapter.removeLoadStateListener(loadStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached only here, so it keeps this fragment as its view across view
        // rebuilds.
        videosPresenter.detachView()
    }

}
