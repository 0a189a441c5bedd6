/*
 * Loads one channel through ChannelPresenter, using the id passed in the starting Intent, and
 * reflects the presenter's callbacks: progress, the title and tabs, errors with a reload button,
 * and a switch to sign-in. The presenter is attached after injection in onCreate and detached in
 * onDestroy.
 */
package com.quavilix.podtube.ui.channel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.common.ErrorView
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.common.ProgressView
import com.quavilix.podtube.ui.media.MediaBaseActivity
import com.quavilix.podtube.ui.signin.SignInActivity
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.visible
import javax.inject.Inject

/**
 * Shows a channel's title and its pages. The pages are set up once the channel is loaded, because
 * the Videos page reads the channel's uploads playlist from ChannelInteractor.
 */
class ChannelActivity : MediaBaseActivity(), ChannelView, OnReloadClickListener {

    @Inject lateinit var channelPresenter: ChannelPresenter

    /**
     * Read from the intent on every access. A missing extra gives null, and then no load is ever
     * started.
     */
    private val channelId: String? get() = intent.getStringExtra(EXTRA_CHANNEL_ID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel)
        // super.onCreate must run first, because BaseActivity builds the component that this call
        // uses, and the presenter is injected here before it is attached.
        activityComponent().inject(this)
        channelPresenter.attachView(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<ErrorView>(R.id.channel_error_view).reloadClickListener = this
        channelId?.let(channelPresenter::about)
    }

    override fun showChannel(channelTitle: String) {
        title = channelTitle
        val viewPager = findViewById<ViewPager>(R.id.channel_view_pager)
        // A later showChannel, as after a reload, only updates the title; the pager and tabs are
        // built once.
        if (viewPager.adapter != null) return
        viewPager.adapter = ChannelPagerAdapter(supportFragmentManager, channelId)
        findViewById<TabLayout>(R.id.channel_tab_layout).run {
            setupWithViewPager(viewPager)
            // Tab titles are matched by position; a string beyond the tab count is skipped because
            // getTabAt returns null.
            resources.getStringArray(R.array.channel_tabs).forEachIndexed { i, tab -> getTabAt(i)?.text = tab }
        }
    }

    override fun showError(error: Throwable) {
        findViewById<ErrorView>(R.id.channel_error_view).run {
            visible()
            err = error
        }
    }

    override fun onSignIn() {
        startActivity(Intent(this, SignInActivity::class.java))
        // Finishing removes this screen, so going back from sign-in does not return to it.
        finish()
    }

    override fun showProgress(show: Boolean) {
        findViewById<ProgressView>(R.id.channel_progress_view).run { if (show) visible() else gone() }
    }

    override fun onReloadClick() {
        // The error view is hidden before the same load is started again.
        findViewById<ErrorView>(R.id.channel_error_view).gone()
        channelId?.let(channelPresenter::about)
    }

    override fun onDestroy() {
        super.onDestroy()
        channelPresenter.detachView()
    }

    companion object {
        private const val EXTRA_CHANNEL_ID = "extra_channel_id"

        fun getStartIntent(context: Context, channelId: String): Intent =
                Intent(context, ChannelActivity::class.java).putExtra(EXTRA_CHANNEL_ID, channelId)
    }
}
