/*
 * Shows one YouTube video: it resolves a video id from a shared link, a viewed URI or an extra,
 * then asks VideoPresenter for the video, the channel icon and the allowed actions, and fills the
 * screen through the VideoView callbacks. The embedded player is initialized once in onCreate and
 * cues whatever videoId holds at that moment; onNewIntent cues it again. Downloading first checks
 * the write-storage permission. A denial opens a dialog whose buttons come back to onClick, and
 * the settings route comes back through onActivityResult. The presenter is attached in onCreate
 * before any request and detached in onDestroy.
 */
package com.quavilix.podtube.ui.video

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.chip.Chip
import com.google.android.material.snackbar.Snackbar
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.google.api.services.youtube.model.Video
import com.google.firebase.analytics.FirebaseAnalytics
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.channel.ChannelActivity
import com.quavilix.podtube.ui.common.ErrorView
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.common.ProgressView
import com.quavilix.podtube.ui.settings.SettingsActivity
import com.quavilix.podtube.ui.signin.SignInActivity
import com.quavilix.podtube.ui.video.util.MediaBaseYouTubeActivity
import com.quavilix.podtube.util.DateUtil
import com.quavilix.podtube.util.DialogFactory
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.loadImageFromUrl
import com.quavilix.podtube.util.loadRoundedImageFromUrl
import com.quavilix.podtube.util.visible
import com.quavilix.podtube.util.NetworkUtil
import com.quavilix.podtube.util.ViewUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import javax.inject.Inject

import timber.log.Timber

class VideoActivity : MediaBaseYouTubeActivity(), VideoView, DialogInterface.OnClickListener,
        OnReloadClickListener, YouTubePlayer.OnInitializedListener {

    companion object {
        /**
         * Builds the intent that the third branch of handleIntent reads back through
         * EXTRA_VIDEO_ID.
         */
        fun getStartIntent(context: Context, videoId: String) =
                Intent(context, VideoActivity::class.java)
                        .putExtra(EXTRA_VIDEO_ID, videoId)

        /**
         * Request code for the app-settings screen, matched in onActivityResult so that the
         * permission check runs again on return.
         */
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 1004

        const val EXTRA_VIDEO_ID = "extra_video_id"
    }

    @Inject
    lateinit var videoPresenter: VideoPresenter
    /**
     * Set only by handleIntent; it stays null when no id could be taken from the intent, and then
     * the video is never requested.
     */
    var videoId: String? = null
    private var youTubePlayer: YouTubePlayer? = null

    /**
     * Starts true, so the share item shows until onCheckAllows reports otherwise;
     * onPrepareOptionsMenu reads it.
     */
    private var allowShare = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        activityComponent().inject(this)
        // Attached before handleIntent, which may already call videoPresenter.video.
        videoPresenter.attachView(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<SwipeRefreshLayout>(R.id.video_swipe_refresh_layout).apply {
            setProgressBackgroundColorSchemeResource(R.color.primary)
            setColorSchemeResources(R.color.white)
            // A swipe runs the same path as the error view's reload button.
            setOnRefreshListener { onReloadClick() }
        }
        ViewUtil.linkCustomTab(findViewById<TextView>(R.id.content_video_description_text_view))
        findViewById<ErrorView>(R.id.video_error_view).reloadClickListener = this
        handleIntent(intent)
        // Player setup is asynchronous, and the result comes to onInitializationSuccess or
        // onInitializationFailure, with this activity as the listener.
        youTubePlayerProvider.initialize("YOUR_YOUTUBE_API_KEY", this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so allow flags changed on the settings screen show up when the
        // user comes back.
        videoPresenter.checkAllows()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Kept as the activity's intent, so a recreated screen shows this video and not the first.
        setIntent(intent)
        handleIntent(intent)
        // The player was cued at initialization only, so it is cued again with the new video.
        youTubePlayer?.cueVideo(videoId)
    }

    /**
     * Picks the id source in priority order: shared plain text, then a VIEW URI, then
     * EXTRA_VIDEO_ID. The branches of the when are exclusive, so a shared link wins even if the
     * extra is also present.
     */
    private fun handleIntent(intent: Intent) {
        when {
            Intent.ACTION_SEND == intent.action && "text/plain" == intent.type -> {
                // A missing EXTRA_TEXT becomes empty, which matches neither link pattern and falls
                // to the error branch.
                val videoLink = intent.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
                when {
                    "://youtu.be/" in videoLink || "youtube.com/watch?v=" in videoLink -> {
                        // When idByLink returns null, the toast and finish run, but the method
                        // carries on with videoId unchanged.
                        NetworkUtil.idByLink(videoLink)?.run { videoId = this }
                                ?: showLinkErrorAndFinish()
                    }
                    else -> return showLinkErrorAndFinish()
                }
            }
            Intent.ACTION_VIEW == intent.action && intent.data != null -> {
                // Takes the last path segment of the URI, so a path ending in /abc123 gives
                // "abc123".
                videoId = intent.data?.run { lastPathSegment }
            }
            intent.getStringExtra(EXTRA_VIDEO_ID) != null -> {
                videoId = intent.getStringExtra(EXTRA_VIDEO_ID)
            }
            else -> showLinkErrorAndFinish()
        }

        // Everything below also runs after showLinkErrorAndFinish in the branches that don't
        // return, so the buttons are wired even on a finishing screen.
        Timber.d("videoId = %s", videoId)
        // With a null id, this builds the link from an empty id.
        val youtubeUri = Uri.parse(NetworkUtil.linkById(videoId.orEmpty()))
        findViewById<Button?>(R.id.content_video_open_in_system_button)?.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, youtubeUri))
        }
        findViewById<Button?>(R.id.content_video_download_button)?.setOnClickListener {
            checkWritePermissionBeforeDownload()
        }
        // The video is requested only when an id was found, and the result arrives in showVideo or
        // showError.
        videoId?.run { videoPresenter.video(this) }
    }

    private fun showLinkErrorAndFinish() {
        Toast.makeText(this, R.string.incorrect_link, Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * With the permission already held, the download starts at once. Otherwise the request runs
     * inside videoPresenter.launch and its subscriber either downloads or opens the settings
     * dialog on a denial.
     */
    private fun checkWritePermissionBeforeDownload() {
        val rxPermissions = RxPermissions(this)
        when {
            rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> videoId?.run { videoPresenter.download(this) }
            else -> videoPresenter.launch {
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                    when {
                        granted -> videoId?.run { videoPresenter.download(this) }
                        else -> showRepeatableErrorWithSettings(getString(R.string.rationale_write_permission))
                    }
                }
            }
        }
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer?, wasRestored: Boolean) {
        // A restored player keeps its own state, so the video is cued only on a fresh
        // initialization.
        player?.takeIf { !wasRestored }?.cueVideo(videoId)
        youTubePlayer = player
        // Once the player is ready, the open-in-system button and the thumbnail are hidden because
        // the player takes their place.
        findViewById<Button>(R.id.content_video_open_in_system_button).gone()
        findViewById<ImageView>(R.id.content_video_image_view).gone()
    }

    /**
     * require throws IllegalArgumentException if the fragment is missing or has another type, so
     * the layout has to hold a YouTubePlayerSupportFragment under this id.
     */
    override fun getYouTubePlayerProvider(): YouTubePlayer.Provider =
            supportFragmentManager.findFragmentById(R.id.content_video_youtube_fragment)
                    .let {
                        require(it is YouTubePlayerSupportFragment)
                        it
                    }

    /**
     * Listen and download are shown or hidden on each call. The menu is invalidated only when the
     * share flag changes, because onPrepareOptionsMenu reads allowShare.
     */
    override fun onCheckAllows(listen: Boolean, download: Boolean, share: Boolean) {
        findViewById<Button?>(R.id.content_video_listen_button)?.run { if (listen) visible() else gone() }
        findViewById<Button?>(R.id.content_video_download_button)?.run { if (download) visible() else gone() }
        if (allowShare != share) {
            allowShare = share
            invalidateOptionsMenu()
        }
    }

    override fun showVideo(video: Video) {
        findViewById<TextView?>(R.id.content_video_title_text_view)?.apply {
            text = video.snippet.title
        }
        // The view count goes into the R.string.view_count format string, while the like and
        // dislike counts are shown raw with toString.
        val viewCount = getString(R.string.view_count, video.statistics.viewCount)
        findViewById<TextView?>(R.id.content_video_view_count_text_view)?.apply { text = viewCount }
        findViewById<TextView?>(R.id.content_video_like_count_text_view)?.apply {
            text = video.statistics.likeCount.toString()
        }
        findViewById<TextView?>(R.id.content_video_dislike_count_text_view)?.apply {
            text = video.statistics.dislikeCount.toString()
        }
        findViewById<Chip?>(R.id.content_video_channel_chip)?.apply {
            text = video.snippet.channelTitle
            val channelId = video.snippet.channelId
            // Without a channel id, the chip shows only the title: it gets no click target and no
            // icon request.
            if (channelId != null) {
                setOnClickListener { startActivity(ChannelActivity.getStartIntent(this@VideoActivity, channelId)) }
                // The icon URL comes back through showChannelIcon.
                videoPresenter.channel(channelId)
            }
        }
        findViewById<TextView?>(R.id.content_video_pub_date_text_view)?.apply {
            text = DateUtil.tryRelativeTimeSpan(video.snippet.publishedAt)
        }
        findViewById<TextView?>(R.id.content_video_description_text_view)?.apply {
            text = video.snippet.description
        }
        // The thumbnail loads only when every link of the chain is non-null.
        video.snippet.thumbnails?.standard?.url?.also {
            findViewById<ImageView>(R.id.content_video_image_view).loadImageFromUrl(it)
        }
        findViewById<Button?>(R.id.content_video_listen_button)?.setOnClickListener {
            videoPresenter.listen(video)
        }
        findViewById<Button?>(R.id.content_video_chrome_button)?.setOnClickListener {
            // Builds the embed URL from videoId and not from the Video object, so it follows the
            // id that handleIntent last set.
            val videoUri = Uri.parse("https://www.youtube.com/embed/$videoId")
            onCustomEmbed(videoUri)
        }
        logEvent(video)
    }

    /**
     * Logs a SELECT_ITEM event whose list is this video, keyed by id and title, with a single item
     * that carries the channel title and the R.string.video category.
     */
    private fun logEvent(video: Video) {
        firebaseAnalytics.run {
            val bundle = Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_LIST_ID, videoId)
                putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, video.snippet.title)
                val item = Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_NAME, video.snippet.channelTitle)
                    putString(FirebaseAnalytics.Param.ITEM_CATEGORY, this@VideoActivity.getString(R.string.video))
                }
                putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(item))
            }
            logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle)
        }
    }

    override fun showChannelIcon(url: String?) {
        url?.also { findViewById<Chip?>(R.id.content_video_channel_chip)?.loadRoundedImageFromUrl(it) }
    }

    override fun showDownloadState(downloadState: String?) {
        findViewById<RelativeLayout?>(R.id.video_layout)?.run {
            // A null state falls back to the generic downloading text.
            val successText = downloadState ?: getString(R.string.downloading)
            Snackbar.make(this, successText, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onSignIn() {
        startActivity(Intent(this, SignInActivity::class.java))
        // Finishes so that Back from sign-in does not return to this screen.
        finish()
    }

    override fun onListen(uri: Uri, extras: Bundle) {
        // If there is no media controller or no transport controls, the chain yields null and a
        // streaming error is shown.
        mediaControllerCompat?.transportControls?.playFromUri(uri, extras)
                ?: showError(Throwable(getString(R.string.streaming_error_message)))
    }

    private fun onCustomEmbed(uri: Uri) {
        buildCustomTabsIntent().run {
            // Fixes the target package of the custom tab intent to the one named here.
            intent.setPackage("com.android.chrome")
            launchUrl(this@VideoActivity, uri)
        }
    }

    private fun buildCustomTabsIntent() = with(CustomTabsIntent.Builder()) {
        setToolbarColor(ContextCompat.getColor(this@VideoActivity, R.color.primary))
        setShowTitle(true)
        addDefaultShareMenuItem()
        build()
    }

    /**
     * If a swipe started the load, the swipe spinner carries the progress state. Otherwise the
     * centered ProgressView does. Example: after a pull, showProgress(false) stops the spinner,
     * and the next showProgress(true) goes to the ProgressView.
     */
    override fun showProgress(show: Boolean) {
        if (findViewById<SwipeRefreshLayout>(R.id.video_swipe_refresh_layout).isRefreshing)
            findViewById<SwipeRefreshLayout?>(R.id.video_swipe_refresh_layout)?.isRefreshing = show
        else
            findViewById<ProgressView>(R.id.video_progress_view).run { if (show) visible() else gone() }
    }

    override fun showError(error: Throwable?) {
        findViewById<ErrorView>(R.id.video_error_view).run {
            visible()
            // Setting err hands the throwable to ErrorView, which decides what it displays.
            err = error
        }
    }

    /**
     * Hides the error before the reload so that a new failure can show it again. The allows are
     * refreshed along with the video.
     */
    override fun onReloadClick() {
        findViewById<ErrorView>(R.id.video_error_view).gone()
        videoPresenter.checkAllows()
        videoId?.run { videoPresenter.video(this) }
    }

    /**
     * Handles the permission-denied dialog. Positive asks for the permission again, neutral opens
     * this app's system settings with the request code, and negative leaves the screen.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                dialog.cancel()
                checkWritePermissionBeforeDownload()
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                dialog.cancel()
                val intentSettings = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.parse("package:$packageName")
                }
                startActivityForResult(intentSettings, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE)
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.cancel()
                finish()
            }
        }
    }

    /**
     * Passes this activity as the dialog's click listener, so its buttons end up in onClick.
     */
    fun showRepeatableErrorWithSettings(errorMessage: String) {
        DialogFactory.showRepeatableErrorDialogWithSettings(this, errorMessage, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen gives no useful result code, so the permission is checked again on
        // any return with this request code.
        if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE)
            checkWritePermissionBeforeDownload()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_video, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Takes effect after invalidateOptionsMenu from onCheckAllows, or on the first menu
        // preparation.
        val shareItem = menu?.findItem(R.id.action_share)
        shareItem?.isVisible = allowShare
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_settings -> {
            startActivity(Intent(this, SettingsActivity::class.java))
            true
        }
        R.id.action_share -> {
            // Sends the video link as text through the share chooser; a null videoId gives a link
            // built from an empty id.
            val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, NetworkUtil.linkById(videoId.orEmpty()))
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Detaches so the presenter stops calling back into a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoPresenter.detachView()
    }
}
