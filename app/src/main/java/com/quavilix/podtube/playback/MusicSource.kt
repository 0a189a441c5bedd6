/*
 * Defines the catalog contract used by playback and a base class that holds back work until
 * loading ends. AbstractMusicSource starts in STATE_INITIALIZING; whenReady runs an action at once
 * or queues it, and setting state to any other value runs the queue with a success flag. search
 * filters the iterable catalog itself.
 */
package com.quavilix.podtube.playback

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE

/**
 * Any state other than STATE_INITIALIZING counts as finished loading. Only STATE_INITIALIZED
 * counts as success, so every other finished value reports failure to waiting actions.
 */
const val STATE_INITIALIZING = 2
const val STATE_INITIALIZED = 3

/**
 * A catalog of playable items.
 */
interface MusicSource : Iterable<MediaMetadataCompat> {

    /**
     * Runs [performAction] with whether the source loaded successfully: now if it is ready, which
     * returns true, or later once it is, which returns false.
     */
    fun whenReady(performAction: (Boolean) -> Unit): Boolean

    /**
     * The base implementation never reads extras; it only matches query against fields of each
     * item.
     */
    fun search(query: String, extras: Bundle): List<MediaMetadataCompat>
}

/**
 * Keeps the actions given to [whenReady] while the source initialises and runs them when [state]
 * leaves initialising.
 */
abstract class AbstractMusicSource : MusicSource {

    /**
     * Both the state setter and whenReady lock on this list, so an action can never be queued
     * after the queue has been run and then be missed.
     */
    private val onReadyListeners = mutableListOf<(Boolean) -> Unit>()

    @State
    var state: Int = STATE_INITIALIZING
        set(value) {
            synchronized(onReadyListeners) {
                field = value
                // Setting STATE_INITIALIZING again only changes the field; queued actions wait for
                // a later value.
                if (value != STATE_INITIALIZING) {
                    // A copy, because an action may queue another one.
                    val listeners = onReadyListeners.toList()
                    onReadyListeners.clear()
                    // Each queued action runs once and is then forgotten; a second finished state
                    // finds the list empty.
                    listeners.forEach { it(value == STATE_INITIALIZED) }
                }
            }
        }

    override fun whenReady(performAction: (Boolean) -> Unit): Boolean = synchronized(onReadyListeners) {
        if (state == STATE_INITIALIZING) {
            onReadyListeners += performAction
            false
        } else {
            performAction(state == STATE_INITIALIZED)
            true
        }
    }

    /**
     * The items whose title, artist or album contain [query], ignoring case.
     */
    override fun search(query: String, extras: Bundle): List<MediaMetadataCompat> = filter { item ->
        item.getString(METADATA_KEY_TITLE).containsCaseInsensitive(query) ||
                item.getString(METADATA_KEY_ARTIST).containsCaseInsensitive(query) ||
                item.getString(METADATA_KEY_ALBUM).containsCaseInsensitive(query)
    }
}
