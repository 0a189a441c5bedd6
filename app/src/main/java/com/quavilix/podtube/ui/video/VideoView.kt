/*
 * Callbacks a screen implements so VideoPresenter can report feature permissions, progress,
 * errors, download state, video and channel details, and hand over a URI with playback metadata.
 */
package com.quavilix.podtube.ui.video

import android.net.Uri
import android.os.Bundle

import com.google.api.services.youtube.model.Video
import com.quavilix.podtube.ui.base.MvpView

interface VideoView : MvpView {

    fun onCheckAllows(listen: Boolean, download: Boolean, share: Boolean)

    fun onSignIn()

    fun onListen(uri: Uri, extras: Bundle)

    fun showProgress(show: Boolean)

    fun showError(error: Throwable?)

    fun showDownloadState(downloadState: String?)

    fun showVideo(video: Video)

    fun showChannelIcon(url: String?)
}
