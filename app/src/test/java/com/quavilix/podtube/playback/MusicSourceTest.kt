/*
 * Checks AbstractMusicSource's readiness handling and its search, using a Source that iterates a
 * fixed list. whenReady holds actions until the state changes, then runs them with whether loading
 * succeeded; search matches the query against title, artist and album, ignoring case.
 */
package com.quavilix.podtube.playback

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicSourceTest {

    /**
     * Only iterator is overridden, so whenReady and search run the base class's code over items.
     */
    private class Source(private val items: List<MediaMetadataCompat> = emptyList()) : AbstractMusicSource() {
        override fun iterator() = items.iterator()
    }

    private fun item(title: String, artist: String, album: String? = null) = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
            .build()

    @Test
    fun actionsWaitWhileTheSourceInitialisesAndLearnWhetherItLoaded() {
        val source = Source()
        val results = mutableListOf<Boolean>()
        // Before initialisation, whenReady returns false and keeps the action for later.
        assertFalse(source.whenReady { results += it })
        assertFalse(source.whenReady { results += it })
        // Setting the state to initialized runs both waiting actions with true.
        source.state = STATE_INITIALIZED
        assertEquals(listOf(true, true), results)
        // Once initialized, an action runs at once with true and whenReady returns true.
        assertTrue(source.whenReady { results += it })
        source.state = STATE_INITIALIZING
        assertFalse(source.whenReady { results += it })
        // Setting the state to 4 runs the waiting action with false.
        source.state = 4
        assertEquals(listOf(true, true, true, false), results)
    }

    @Test
    fun searchMatchesTitleArtistOrAlbumIgnoringCase() {
        val talk = item("Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        val compost = item("Composting basics", "garden hour", "Spring")
        val source = Source(listOf(talk, compost))
        // COMPOST finds a title, talk an artist, spring an album, and briefing nothing.
        assertEquals(listOf(listOf(compost), listOf(talk), listOf(compost), emptyList()),
                listOf("COMPOST", "talk", "spring", "briefing").map { source.search(it, Bundle.EMPTY) })
    }
}
