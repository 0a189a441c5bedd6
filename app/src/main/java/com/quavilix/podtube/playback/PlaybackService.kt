/*
 * Exposes the podcast catalog to media browsers and plays it with ExoPlayer under a
 * MediaSessionCompat. onCreate injects providerSource and podTubeDao first, then builds the
 * session, the noisy-audio receiver, the player, and a connector that sends session commands
 * through a wrapping player, a queue navigator and ResumablePlaybackPreparer. Browsing waits on
 * providerSource.whenReady. onDestroy unhooks the player from the connector before releasing it.
 */
package com.quavilix.podtube.playback

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

import androidx.media.MediaBrowserServiceCompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ForwardingPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.data.local.db.PodTubeDao
import com.quavilix.podtube.playback.resumable.ResumableControlDispatcher
import com.quavilix.podtube.playback.resumable.ResumablePlaybackPreparer

import javax.inject.Inject

/**
 * Browses the downloaded podcasts of [providerSource] and plays them through ExoPlayer, driven by
 * a media session. It lives while clients are bound, so it runs no foreground notification.
 */
class PlaybackService : MediaBrowserServiceCompat() {

    @Inject lateinit var providerSource: ProviderSource
    @Inject lateinit var podTubeDao: PodTubeDao

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver
    private lateinit var exoPlayer: ExoPlayer

    override fun onCreate() {
        super.onCreate()
        // This must come first: everything below reads the lateinit providerSource and podTubeDao,
        // which throw if they are read before they are set.
        PodTubeApp.get(this).component.inject(this)

        mediaSession = MediaSessionCompat(this, TAG).apply { isActive = true }
        // Publishing the token here hands the session to browser clients as they connect.
        sessionToken = mediaSession.sessionToken
        becomingNoisyReceiver = BecomingNoisyReceiver(this, mediaSession.sessionToken)

        val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build()
        exoPlayer = ExoPlayer.Builder(this).build().apply {
            // true lets ExoPlayer handle audio focus itself, pausing and resuming as focus moves.
            setAudioAttributes(audioAttributes, true)
            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    // isPlaying also turns false on pause and while buffering, so the receiver is
                    // unregistered in those states too.
                    if (isPlaying) becomingNoisyReceiver.register() else becomingNoisyReceiver.unregister()
                }
            })
        }

        // The connector has no control dispatcher, so the session's stop reaches the dispatcher
        // through the player it is given, and the position is saved before the player stops.
        val controlDispatcher = ResumableControlDispatcher(MediaControllerCompat(this, mediaSession), podTubeDao)
        // Every call except stop passes straight through to exoPlayer.
        val sessionPlayer = object : ForwardingPlayer(exoPlayer) {
            override fun stop() {
                // The real exoPlayer goes to dispatchStop rather than this wrapper, so a stop
                // issued there does not loop back into this override.
                controlDispatcher.dispatchStop(exoPlayer, true)
            }
        }
        // DefaultDataSource reads local files as well as network uris, so catalog items and uris
        // from onPrepareFromUri share one factory.
        val dataSourceFactory = DefaultDataSource.Factory(this)
        mediaSessionConnector = MediaSessionConnector(mediaSession).apply {
            setPlayer(sessionPlayer)
            setQueueNavigator(UampQueueNavigator(mediaSession))
            // The preparer drives the unwrapped exoPlayer, while session commands reach the player
            // through sessionPlayer.
            setPlaybackPreparer(ResumablePlaybackPreparer(providerSource, exoPlayer, dataSourceFactory, podTubeDao))
        }
    }

    /**
     * Only this app may browse; other callers get a root without children.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
            BrowserRoot(if (clientPackageName == packageName) PODTUBE_BROWSABLE_ROOT else PODTUBE_EMPTY_ROOT, null)

    /**
     * Answers once the podcasts are loaded. Null, for a failed load or an id without children,
     * reaches the client as an error.
     */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaItem>>) {
        // whenReady returns true only when it ran the action at once, in which case the result has
        // already been sent.
        val resultSent = providerSource.whenReady { successfullyInitialized ->
            result.sendResult(if (successfullyInitialized) providerSource.browseTree[parentId]?.toMutableList() else null)
        }
        // Detaching marks the result as pending, so the queued action may send it later; a result
        // must be sent or detached before this method returns.
        if (!resultSent) result.detach()
    }

    override fun onDestroy() {
        becomingNoisyReceiver.unregister()
        mediaSession.run {
            isActive = false
            release()
        }
        // Clearing the connector's player before release leaves the session holding no released
        // player.
        mediaSessionConnector.setPlayer(null)
        exoPlayer.release()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "PlaybackService"
    }
}
