/*
 * Links an activity to the PlaybackService media session and keeps its now-playing card in step
 * with it. connect builds a media browser, wires the card and the play/pause button, and starts
 * connecting. Once connected, a controller is created, installed on the activity and given a
 * callback that refreshes the icon and the card on playback or metadata changes. The controller is
 * null before connection and after suspension, so clicks and icon updates do nothing then.
 * MediaBaseActivity calls disconnect in onStop to end the connection.
 */
package com.quavilix.podtube.ui.media

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView

import com.quavilix.podtube.R
import com.quavilix.podtube.playback.PlaybackService
import com.quavilix.podtube.util.loadImageFromUrl

import timber.log.Timber

class MediaDelegate {

    /**
     * Replaced on each connect call, so disconnect reaches only the latest browser.
     */
    private var mediaBrowserCompat: MediaBrowserCompat? = null
    private var mediaControllerCallback: MediaControllerCompat.Callback? = null
    /**
     * Set in onConnected and cleared on suspension; both the play/pause click and the icon update
     * read it.
     */
    var mediaControllerCompat: MediaControllerCompat? = null

    fun connect(activity: Activity) {
        // A new callback is made per connect call. It is registered when the browser connects and
        // removed when the connection is suspended or the delegate disconnects.
        val mediaControllerCallback = object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) = setPauseButtonImage(activity)

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) = updateNowPlaying(activity, metadata)

            override fun onSessionDestroyed() = Timber.d("Session destroyed. Need to fetch a new Media Session")
        }
        this.mediaControllerCallback = mediaControllerCallback

        mediaBrowserCompat = MediaBrowserCompat(
                activity,
                ComponentName(activity, PlaybackService::class.java),
                object : MediaBrowserCompat.ConnectionCallback() {
                    override fun onConnected() {
                        // A connected browser is expected to have a session token; without one,
                        // this throws inside the connection callback.
                        val token = mediaBrowserCompat?.sessionToken ?: throw IllegalArgumentException("No Session token")
                        Timber.d("onConnected: session token %s", token)
                        mediaControllerCompat = MediaControllerCompat(activity, token)
                        // Installing the controller on the activity lets other code fetch it from
                        // the activity.
                        MediaControllerCompat.setMediaController(activity, mediaControllerCompat)
                        mediaControllerCompat?.registerCallback(mediaControllerCallback)
                        // The icon and the card are refreshed here because the callback fires only
                        // on later changes.
                        setPauseButtonImage(activity)
                        updateNowPlaying(activity, mediaControllerCompat?.metadata)
                    }

                    override fun onConnectionFailed() = Timber.d("onConnectionFailed")

                    override fun onConnectionSuspended() {
                        mediaControllerCompat?.unregisterCallback(mediaControllerCallback)
                        mediaControllerCompat = null
                        MediaControllerCompat.setMediaController(activity, null)
                    }
                },
                null// optional Bundle
        )

        activity.findViewById<CardView>(R.id.playback_card_view)?.setOnClickListener {
            activity.startActivity(Intent(activity, MediaPlaybackActivity::class.java))
        }
        activity.findViewById<ImageButton>(R.id.play_pause_image_button)?.setOnClickListener {
            mediaControllerCompat?.let { mcc ->
                val isPlaying = mcc.playbackState.state == PlaybackStateCompat.STATE_PLAYING
                val controls = mcc.transportControls
                if (isPlaying) controls.pause() else controls.play()
            }
        }
        // Connecting is asynchronous, so the views wired above can be clicked before a controller
        // exists, and such clicks do nothing.
        mediaBrowserCompat?.connect()
    }

    /**
     * When the activity is gone or finishing, this disconnects instead of touching views, so later
     * callbacks stop reaching a dead screen.
     */
    private fun updateNowPlaying(activity: Activity?, metadata: MediaMetadataCompat?) {
        if (activity == null) {
            disconnect()
        } else {
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            val isDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
            if (isDestroyed || activity.isFinishing) {
                disconnect()
            } else {
                val titleName = metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                activity.findViewById<TextView>(R.id.title_text_view)?.text = titleName
                val artistName = metadata?.description?.subtitle
                // A missing subtitle, or missing metadata, shows the unknown-artist string
                // instead.
                activity.findViewById<TextView>(R.id.subtitle_text_view)?.text = artistName
                        ?: activity.getString(R.string.unknown_artist_name)
                activity.findViewById<ImageView>(R.id.album_image_view)?.apply {
                    val imageUrl = metadata?.description?.iconUri.toString()
                    // An embedded icon bitmap, when present, is passed as the placeholder for the
                    // URL load.
                    val placeholderDrawable = metadata?.description?.iconBitmap?.let {
                        BitmapDrawable(activity.resources, it)
                    }
                    loadImageFromUrl(imageUrl, placeholderDrawable)
                }
                val mediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                val mediaUri = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
                Timber.d("💿updateNowPlaying titleName: %s, artistName: %s, mediaId: %s, mediaUri: %s", titleName, artistName, mediaId, mediaUri)
                // The card is shown only when the metadata carries a media URI; for example, a
                // title with no URI still hides it.
                activity.findViewById<CardView>(R.id.playback_card_view)?.visibility = when (mediaUri) {
                    null -> View.GONE// Hide the playback card if there is no media
                    else -> View.VISIBLE
                }
            }
        }
    }

    /**
     * With no controller or no playback state, this only logs and leaves the icon as it was.
     */
    fun setPauseButtonImage(activity: Activity?) {
        mediaControllerCompat?.playbackState?.state?.let { state ->
            activity?.findViewById<ImageButton>(R.id.play_pause_image_button)?.apply {
                setImageResource(imgResByState(state))
            }
        } ?: Timber.d("Media controller disconnected")
    }

    /**
     * STATE_PLAYING shows the pause icon and every other state shows play, matching what a click
     * on the button sends.
     */
    @DrawableRes
    private fun imgResByState(state: Int): Int =
            if (state == PlaybackStateCompat.STATE_PLAYING) R.drawable.ic_pause_black_24dp
            else R.drawable.ic_play_arrow_black_24dp

    fun disconnect() {
        // This does nothing if connect was never called. disconnect never calls
        // onConnectionSuspended, so the controller callback is removed here.
        mediaBrowserCompat?.disconnect()
        mediaControllerCallback?.let { mediaControllerCompat?.unregisterCallback(it) }
    }
}
