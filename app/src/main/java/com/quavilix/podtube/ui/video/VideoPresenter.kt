/*
 * Fetches a video, its channel icon, download progress and a listen URI through the paged
 * repository and channel interactor, and reports each result to the attached VideoView. Each
 * request starts its upstream work on the IO scheduler, delivers results on the main thread, and
 * shows progress from subscription until success or failure. Errors are logged and sent to the
 * view through showError; a failed video lookup that checkCredentialAccountName accepts asks the
 * view to sign in instead. listen also loads a thumbnail bitmap and packs it with the video
 * details into MediaMetadataCompat, whose bundle is handed to the view together with the URI.
 */
package com.quavilix.podtube.ui.video

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DURATION
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_URI
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE

import com.google.api.services.youtube.model.Video
import com.quavilix.podtube.GlideApp
import com.quavilix.podtube.data.RemoteConfig
import com.quavilix.podtube.data.local.PreferencesHelper
import com.quavilix.podtube.data.paged.PagedRepo
import com.quavilix.podtube.injection.ApplicationContext
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import com.quavilix.podtube.ui.channel.ChannelInteractor
import com.quavilix.podtube.util.ViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

@ConfigPersistent
class VideoPresenter @Inject constructor(
        @ApplicationContext val context: Context,
        val pagedRepo: PagedRepo,
        private val preferencesHelper: PreferencesHelper,
        private val remoteConfig: RemoteConfig,
        private val channelInteractor: ChannelInteractor
) : BasePresenter<VideoView>() {

    /**
     * Fallback album art for when no thumbnail is available; its width and height also set the
     * size at which listen requests the thumbnail bitmap.
     */
    val defaultArtwork: Bitmap = ViewUtil.getDefaultAlbumArt(context)

    /**
     * Each feature is allowed only when both the user preference and the remote config flag are
     * true; for example, allowDownload true with settingsAllowDownload false reports download as
     * false.
     */
    fun checkAllows() = view.onCheckAllows(
            preferencesHelper.allowListen && remoteConfig.settingsAllowListen,
            preferencesHelper.allowDownload && remoteConfig.settingsAllowDownload,
            preferencesHelper.allowShare && remoteConfig.settingsAllowShare
    )

    /**
     * A failure that checkCredentialAccountName accepts sends the user to sign in rather than
     * showing an error.
     */
    fun video(videoId: String) = launch {
        pagedRepo
                .getVideo(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress(true) }
                .doAfterTerminate { view.showProgress(false) }
                .subscribeBy(
                        onError = {
                            if (checkCredentialAccountName(it)) view.onSignIn()
                            else showError(it)
                        },
                        onSuccess = { view.showVideo(it) }
                )
    }

    fun channel(channelId: String) = launch {
        channelInteractor
                .aboutChannel(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress(true) }
                .doAfterTerminate { view.showProgress(false) }
                .subscribeBy(
                        onError = ::showError,
                        onSuccess = { view.showChannelIcon(it.snippet.thumbnails.medium.url) }
                )
    }

    /**
     * The stream emits successive download-state strings to showDownloadState, then passes null to
     * it on completion; progress stays shown until the stream completes or fails.
     */
    fun download(youtubeId: String) = launch {
        pagedRepo.downloadById(youtubeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress(true) }
                .doAfterTerminate { view.showProgress(false) }
                .subscribeBy(
                        onNext = { view.showDownloadState(it) },
                        onError = ::showError,
                        onComplete = { view.showDownloadState(null) }
                )
    }

    /**
     * Resolves a listen URI first, then loads the thumbnail on an IO thread, because Glide's
     * blocking get() must stay off the main thread.
     */
    fun listen(video: Video) = launch {
        val imageUrl = video.snippet.thumbnails?.standard?.url
        // Written inside map on the IO thread and read later in onSuccess on the main thread, once
        // the URI has arrived.
        var imageBitmap: Bitmap? = null
        pagedRepo.listenById(video.id)
                .observeOn(Schedulers.io())
                .map {
                    // A missing standard thumbnail leaves this null, and buildMetadata then uses
                    // defaultArtwork instead; a failed load throws out of get() and reaches
                    // showError.
                    imageBitmap = if (imageUrl == null) null
                    else GlideApp.with(context).asBitmap()
                            .load(imageUrl)
                            .submit(defaultArtwork.width, defaultArtwork.height)
                            .get()
                    // The URI passes through unchanged; map is used only to fill imageBitmap along
                    // the way.
                    it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.showProgress(true) }
                .doAfterTerminate { view.showProgress(false) }
                .subscribeBy(
                        onError = ::showError,
                        onSuccess = { uri ->
                            val metadata = buildMetadata(video, uri, imageUrl, imageBitmap)
                            view.onListen(uri, metadata.bundle)
                        }
                )
    }

    /**
     * Album art is always set because a null bitmap is replaced by defaultArtwork, while the art
     * URI may be stored as null when imageUrl is null.
     */
    internal fun buildMetadata(video: Video, uri: Uri, imageUrl: String?, imageBitmap: Bitmap?): MediaMetadataCompat =
            with(MediaMetadataCompat.Builder()) {
                putString(METADATA_KEY_MEDIA_ID, video.id)
                putString(METADATA_KEY_MEDIA_URI, uri.toString())
                putString(METADATA_KEY_TITLE, video.snippet.title)
                putString(METADATA_KEY_ARTIST, video.snippet.channelTitle)
                putString(METADATA_KEY_ALBUM_ART_URI, imageUrl)
                putLong(METADATA_KEY_DURATION, -1) // duration unknown
                putBitmap(METADATA_KEY_ALBUM_ART, imageBitmap ?: defaultArtwork)
                build()
            }

    /**
     * Logs the throwable before forwarding it, so every failure routed here is recorded whatever
     * the view does with it.
     */
    internal fun showError(throwable: Throwable) {
        Timber.e(throwable)
        view.showError(throwable)
    }
}
