package com.quavilix.podtube.ui.search

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.widget.TextView
import androidx.appcompat.widget.SearchView as ActionSearchView
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.api.services.youtube.model.SearchResult
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.channel.ChannelActivity
import com.quavilix.podtube.ui.common.EmptyView
import com.quavilix.podtube.ui.common.ErrorView
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.common.PagingListenerLazy
import com.quavilix.podtube.ui.common.ProgressView
import com.quavilix.podtube.ui.media.MediaBaseActivity
import com.quavilix.podtube.ui.playlist.PlaylistActivity
import com.quavilix.podtube.ui.video.VideoActivity
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.hideKeyboard
import javax.inject.Inject

/**
 * Searches videos, channels and playlists: the query comes from a search intent or the action
 * bar's search field.
 */
class SearchActivity : MediaBaseActivity(), SearchView, SearchAdapter.ClickListener, OnReloadClickListener {

    @Inject lateinit var searchPresenter: SearchPresenter
    @Inject lateinit var searchAdapter: SearchAdapter

    private var query: String = ""

    private val loadStateListener by PagingListenerLazy(
            ::searchAdapter,
            { findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout) },
            { findViewById<ProgressView>(R.id.search_progress_view) },
            { findViewById<EmptyView>(R.id.search_empty_view) },
            { findViewById<ErrorView>(R.id.search_error_view) },
            { query },
            { findViewById<TextView>(R.id.search_title_text_view).text = it }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        activityComponent().inject(this)
        searchPresenter.attachView(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        searchAdapter.clickListener = this
        searchAdapter.addLoadStateListener(loadStateListener)
        findViewById<RecyclerView>(R.id.search_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@SearchActivity)
            adapter = searchAdapter
        }
        findViewById<SwipeRefreshLayout>(R.id.search_swipe_refresh_layout).setOnRefreshListener { search(query) }
        findViewById<EmptyView>(R.id.search_empty_view).reloadClickListener = this
        findViewById<ErrorView>(R.id.search_error_view).reloadClickListener = this
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Kept as the activity's intent, so a recreated screen searches this query and not the first.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        if (Intent.ACTION_SEARCH == intent.action) intent.getStringExtra(SearchManager.QUERY)?.let(::search)
    }

    private fun search(query: String) {
        if (query.isBlank()) return
        this.query = query
        hideKeyboard()
        searchPresenter.search(query)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        (menu.findItem(R.id.action_search).actionView as ActionSearchView).apply {
            setQuery(query, false)
            isIconified = query.isNotEmpty()
            setOnQueryTextListener(object : ActionSearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(text: String): Boolean {
                    search(text)
                    return true
                }

                override fun onQueryTextChange(text: String) = false
            })
        }
        return true
    }

    override fun showSearch(searchList: PagingData<SearchResult>) = searchAdapter.submitData(lifecycle, searchList)

    override fun showError(error: Throwable) = loadStateListener.showError(error)

    /**
     * Opens what the result is by its kind: a video, a channel or a playlist.
     */
    override fun onSearchItemClick(search: SearchResult) {
        val id = search.id
        when {
            "video" in id.kind -> startActivity(VideoActivity.getStartIntent(this, id.videoId))
            "channel" in id.kind -> startActivity(ChannelActivity.getStartIntent(this, id.channelId))
            "playlist" in id.kind -> startActivity(PlaylistActivity.getStartIntent(this, id.playlistId, search.snippet.title))
        }
    }

    override fun onReloadClick() {
        findViewById<EmptyView>(R.id.search_empty_view).gone()
        findViewById<ErrorView>(R.id.search_error_view).gone()
        search(query)
    }

    override fun onDestroy() {
        super.onDestroy()
        searchPresenter.detachView()
        searchAdapter.removeLoadStateListener(loadStateListener)
    }
}
