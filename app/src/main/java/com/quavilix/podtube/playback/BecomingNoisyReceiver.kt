/*
 * Pauses playback through a MediaControllerCompat tied to the session token when the system
 * broadcasts that audio is becoming noisy, such as on headphone unplug. A flag guards register and
 * unregister, so repeated calls do nothing.
 */
package com.quavilix.podtube.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

import timber.log.Timber

/**
 * Helper class for listening for when headphones are unplugged (or the audio
 * will otherwise cause playback to become "noisy").
 */
internal class BecomingNoisyReceiver(private val context: Context, sessionToken: MediaSessionCompat.Token) : BroadcastReceiver() {
    private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val controller = MediaControllerCompat(context, sessionToken)
    /**
     * Keeps register from adding a second registration and unregister from calling
     * unregisterReceiver on a receiver that is not registered.
     */
    private var registered = false

    fun register() {
        if (!registered) {
            context.registerReceiver(this, noisyIntentFilter)
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            try {
                context.unregisterReceiver(this)
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            }
            // Cleared even when unregistering threw, so a later register call registers again.
            registered = false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            controller.transportControls.pause()
        }
    }
}
