package com.quavilix.podtube.ui.channel.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.api.services.youtube.model.Channel
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.channel.ChannelFragment
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.util.ViewUtil
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.visible
import kotlinx.android.synthetic.main.fragment_about.*
import javax.inject.Inject

class AboutFragment : ChannelFragment(), AboutView, OnReloadClickListener {

    @Inject lateinit var aboutPresenter: AboutPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before attachView, because aboutPresenter is lateinit and reading it
        // earlier throws.
        fragmentComponent().inject(this)
        // Attached here and detached in onDestroy, so the presenter keeps this view for the whole
        // fragment lifetime, not just one view lifetime; the view callbacks skip the views while
        // none exist.
        aboutPresenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(
            R.layout.fragment_about, container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        about_swipe_refresh_layout.apply {
            setProgressBackgroundColorSchemeResource(R.color.primary)
            setColorSchemeResources(R.color.white)
            setOnRefreshListener { aboutPresenter.refreshAbout(channelId) }
        }
        ViewUtil.linkCustomTab(about_text_view)
        about_error_view.reloadClickListener = this
        // Load only when the description has not been shown yet
        if (about_text_view.text.isEmpty()) {
            aboutPresenter.about(channelId)
        }
    }

    override fun showChannel(channel: Channel) {
        about_error_view?.gone()
        about_text_view?.text = channel.snippet.description
    }

    override fun showProgress(show: Boolean) {
        // A swipe-started load reports through the swipe spinner. Other loads use the standalone
        // progress view, so only one indicator shows at a time.
        if (about_swipe_refresh_layout?.isRefreshing == true) {
            about_swipe_refresh_layout.isRefreshing = show
        } else about_progress_view?.run {
            if (show) visible()
            else gone()
        }
    }

    /**
     * The error view stays visible until onReloadClick hides it or a channel arrives.
     */
    override fun showError(error: Throwable) {
        about_error_view?.run {
            visible()
            err = error
        }
    }

    override fun onReloadClick() {
        // Hide the error first so a repeated failure shows it again.
        about_error_view.gone()
        aboutPresenter.refreshAbout(channelId)
    }

    override fun onDestroy() {
        super.onDestroy()
        aboutPresenter.detachView()
    }
}
