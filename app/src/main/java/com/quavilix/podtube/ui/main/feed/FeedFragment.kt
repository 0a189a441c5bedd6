/*
 * Shows a channel's activity feed as a paged list. The presenter's feed(channelId) sends
 * PagingData back through showFeed, which hands it to the injected adapter behind the
 * RecyclerView. Swipe-to-refresh, the empty view's reload and the error view's reload all call
 * feed again, and do nothing when channelId is null. Injection and attaching the presenter happen
 * in onCreate, with detaching in onDestroy. The load-state listener is added in onViewCreated and
 * removed in onDestroyView, so it follows the view's lifecycle. Tapping an item opens
 * VideoActivity for that video id.
 */
package com.quavilix.podtube.ui.main.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.api.services.youtube.model.Activity
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.channel.ChannelFragment
import com.quavilix.podtube.ui.common.EmptyView
import com.quavilix.podtube.ui.common.ErrorView
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.common.PagingListener
import com.quavilix.podtube.ui.common.PagingListenerLazy
import com.quavilix.podtube.ui.common.ProgressView
import com.quavilix.podtube.ui.video.VideoActivity
import com.quavilix.podtube.util.gone

import javax.inject.Inject

class FeedFragment : ChannelFragment(), FeedView, FeedAdapter.ClickListener, OnReloadClickListener {

    @Inject
    lateinit var feedPresenter: FeedPresenter

    @Inject
    lateinit var feedAdapter: FeedAdapter

    // Views are looked up lazily, only once the listener is first used
    private val loadStateListener: PagingListener by PagingListenerLazy(
            this::feedAdapter,
            { requireView().findViewById<SwipeRefreshLayout>(R.id.feed_swipe_refresh_layout) },
            { requireView().findViewById<ProgressView>(R.id.feed_progress_view) },
            { requireView().findViewById<EmptyView>(R.id.feed_empty_view) },
            { requireView().findViewById<ErrorView>(R.id.feed_error_view) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run first, because the next two lines read the lateinit fields it
        // fills; reading them earlier throws UninitializedPropertyAccessException.
        fragmentComponent().inject(this)
        feedPresenter.attachView(this)
        feedAdapter.clickListener = this@FeedFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.feed_swipe_refresh_layout).run {
            setProgressBackgroundColorSchemeResource(R.color.primary)
            setColorSchemeResources(R.color.white)
            setOnRefreshListener { channelId?.also(feedPresenter::feed) }
        }
        val layoutManager = LinearLayoutManager(view.context)
        // The divider takes the layout manager's orientation, which is vertical by default, so a
        // line is drawn between rows.
        val dividerItemDecoration = DividerItemDecoration(view.context, layoutManager.orientation)
        requireView().findViewById<RecyclerView>(R.id.feed_recycler_view).run {
            this.layoutManager = layoutManager
            addItemDecoration(dividerItemDecoration)
            adapter = feedAdapter
        }
        requireView().findViewById<EmptyView>(R.id.feed_empty_view).reloadClickListener = this@FeedFragment
        requireView().findViewById<ErrorView>(R.id.feed_error_view).reloadClickListener = this@FeedFragment
        // Fetch when the adapter is empty or the fragment was recreated, whose earlier paging ended
        // with the old fragment; a recreated view of this fragment reuses the pages it already has.
        if (feedAdapter.itemCount == 0 || savedInstanceState != null) channelId?.also(feedPresenter::feed)
        // The listener is added here, after the view exists, because its lazy lookups call
        // requireView(). The adapter outlives the view, so onDestroyView removes the listener
        // again, and each new view adds exactly one.
        feedAdapter.addLoadStateListener(loadStateListener)
    }

    /**
     * Passing the fragment's lifecycle makes the adapter collect the PagingData under that
     * lifecycle. Each new submission replaces the previous one.
     */
    override fun showFeed(activityList: PagingData<Activity>) = feedAdapter.submitData(lifecycle, activityList)

    override fun onFeedItemClick(videoId: String) {
        // The click is dropped when activity is null.
        activity?.also { activity ->
            val startIntent = VideoActivity.getStartIntent(activity, videoId)
            startActivity(startIntent)
        }
    }

    /**
     * Presenter errors go through the same listener as paging load errors, so both show up in one
     * place.
     */
    override fun showError(error: Throwable) = loadStateListener.showError(error)

    override fun onReloadClick() {
        // Both state views are hidden before reloading. If channelId is null, they stay hidden and
        // no fetch starts.
        requireView().findViewById<View>(R.id.feed_empty_view).gone()
        requireView().findViewById<View>(R.id.feed_error_view).gone()
        channelId?.also(feedPresenter::feed)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        feedAdapter.removeLoadStateListener(loadStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here, not in onDestroyView, keeps the presenter tied to the fragment while its
        // view is rebuilt.
        feedPresenter.detachView()
    }
}
