/*
 * Shows the downloaded podcasts as a playable list with pull-to-refresh, empty and error views, a
 * banner ad and a menu action that opens the podcasts folder. The fragment is the DownloadsView
 * for an injected DownloadsPresenter. Its lifecycle callbacks ask the presenter to load items or
 * to connect and disconnect its media browser. The presenter calls back into the show methods with
 * items, playback state and metadata, which are pushed into the injected adapter. The adapter's
 * row clicks go back to the presenter to play.
 */
package com.quavilix.podtube.ui.main.downloads

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.base.BaseFragment
import com.quavilix.podtube.ui.common.EmptyView
import com.quavilix.podtube.ui.common.ErrorView
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.common.ProgressView
import com.quavilix.podtube.util.DialogFactory
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.visible
import javax.inject.Inject
import timber.log.Timber

class DownloadsFragment : BaseFragment(), DownloadsView, PodcastsAdapter.ClickListener,
        OnReloadClickListener {

    @Inject
    lateinit var downloadsPresenter: DownloadsPresenter
    @Inject
    lateinit var podcastsAdapter: PodcastsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Injection must run before attachView and setClickListener, because both lateinit fields
        // are read right after and would throw while unset.
        fragmentComponent().inject(this)
        downloadsPresenter.attachView(this)
        podcastsAdapter.setClickListener(this)
        // This is null when the activity has no media controller set or the fragment is detached;
        // the presenter takes the session's controller once its own browser connects.
        downloadsPresenter.mediaController = activity?.let { activity ->
            MediaControllerCompat.getMediaController(activity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View = inflater
            .inflate(R.layout.fragment_downloads, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every view is looked up through requireView on each call, and requireView throws when
        // the fragment has no view, so these methods only work while the view exists.
        requireView().findViewById<SwipeRefreshLayout>(R.id.downloads_swipe_refresh_layout).apply {
            setProgressBackgroundColorSchemeResource(R.color.primary)
            setColorSchemeResources(R.color.white)
            // A swipe reloads with refresh set, and showProgress then drives the layout's own
            // spinner instead of the separate progress view.
            setOnRefreshListener { downloadsPresenter.refreshPodcasts() }
        }
        requireView().findViewById<RecyclerView>(R.id.downloads_recycler_view).apply {
            layoutManager = LinearLayoutManager(view.context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = podcastsAdapter
        }
        requireView().findViewById<EmptyView>(R.id.downloads_empty_view).reloadClickListener = this
        requireView().findViewById<ErrorView>(R.id.downloads_error_view).reloadClickListener = this
        // Request non-personalized ads unless the user consented to personalized ones
        val adRequest = AdRequest.Builder().apply {
            val consentStatus = ConsentInformation.getInstance(context).consentStatus
            if (consentStatus != ConsentStatus.PERSONALIZED) {
                val extras = Bundle().apply {
                    putString("npa", "1")
                }
                addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
        }.build()
        requireView().findViewById<AdView>(R.id.downloads_ad_view).loadAd(adRequest)
    }

    override fun onStart() {
        super.onStart()
        // An empty adapter means nothing has been loaded yet, so a full load runs, and it connects
        // the browser only when it returns items. With items already shown, as on a return to this
        // screen, only the browser is connected again so playback updates resume.
        if (podcastsAdapter.itemCount == 0) {
            downloadsPresenter.podcasts()
        } else {
            downloadsPresenter.connectMedia()
        }
    }

    override fun onStop() {
        super.onStop()
        // Releasing the browser while stopped ends state and metadata callbacks to a hidden
        // screen; onStart connects again.
        downloadsPresenter.disconnectMedia()
    }

    /**
     * The browser root's children arrive here through the presenter's subscription once its
     * browser has connected.
     */
    override fun showPodcasts(podcasts: List<MediaBrowserCompat.MediaItem>) {
        podcastsAdapter.setMediaList(podcasts)
    }

    override fun showPlayback(state: PlaybackStateCompat) {
        // Only the state code is kept, and all rows are rebound so the adapter redraws them
        // against the new state.
        podcastsAdapter.playbackState = state.state
        podcastsAdapter.notifyDataSetChanged()
    }

    override fun showMetadata(metadata: MediaMetadataCompat) {
        val mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // Metadata without a media id is ignored, so the adapter keeps its last playing id.
        if (mediaId == null) {
            return
        }
        podcastsAdapter.playbackMediaId = mediaId
        podcastsAdapter.notifyDataSetChanged()
    }

    /**
     * A row tap goes to play, which toggles pause and play when the id is the one now playing and
     * otherwise starts that item.
     */
    override fun onMediaIdClick(mediaId: String) {
        downloadsPresenter.play(mediaId)
    }

    override fun onMediaIdRename(mediaDesc: MediaDescriptionCompat) {
        activity?.let {
            Toast.makeText(it, getString(R.string.rename) + " " + mediaDesc.title, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onMediaIdDelete(mediaDesc: MediaDescriptionCompat) {
        activity?.let {
            Toast.makeText(it, getString(R.string.delete) + " " + mediaDesc.title, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showProgress(show: Boolean) {
        val swipeRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.downloads_swipe_refresh_layout)
        // During a swipe the layout's own spinner is reused, and showProgress(false) ends it.
        // Otherwise the separate progress view is toggled, so a swipe refresh never shows both
        // indicators. For example, a reload button triggers no swipe, so its load shows the
        // progress view.
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = show
        } else {
            val progressView = requireView().findViewById<ProgressView>(R.id.downloads_progress_view)
            if (show) progressView.visible() else progressView.gone()
        }
    }

    override fun showEmpty() {
        requireView().findViewById<View>(R.id.downloads_empty_view).visible()
    }

    /**
     * Browser subscription errors get a dialog when an activity is attached, plus a debug log with
     * the parent id. Load failures go to the other overload, which shows the inline error view
     * instead.
     */
    override fun showError(parentId: String) {
        activity?.let { DialogFactory.showGenericErrorDialog(it, R.string.error_loading_media) }
        Timber.d("Error loading media with parentId: $parentId")
    }

    override fun showError(error: Throwable) {
        val errorView = requireView().findViewById<ErrorView>(R.id.downloads_error_view)
        errorView.visible()
        errorView.err = error
    }

    /**
     * Both reload buttons hide the empty and error views before reloading; showEmpty or showError
     * make them visible again if the new load ends the same way.
     */
    override fun onReloadClick() {
        requireView().findViewById<View>(R.id.downloads_empty_view).gone()
        requireView().findViewById<View>(R.id.downloads_error_view).gone()
        downloadsPresenter.refreshPodcasts()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_downloads, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_folder -> {
            // getUriForFile resolves this folder only if the provider with this authority lists it
            // among its paths, and throws IllegalArgumentException otherwise.
            val podcastsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS)
            val authority = "com.quavilix.fileprovider"
            val uriForFile = FileProvider.getUriForFile(requireContext(), authority, podcastsFolder)
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uriForFile, "resource/folder")
                // The read grant lets the app picked in the chooser open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.also {
                startActivity(Intent.createChooser(it, getString(R.string.open_folder)))
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A load that ended after onStop connected the browser again, so it is released here too.
        downloadsPresenter.disconnectMedia()
        downloadsPresenter.detachView()
    }

}
