/*
 * Checks that a ProviderSource built on the podcast storage and the PodTube database becomes ready
 * with one metadata entry per playable file, whether or not the file has a database row. The first
 * test seeds a downloaded episode, a recording with no row, and a registered file that is then
 * deleted. It checks the order, titles, artists and root browse list, and that the deleted file's
 * media id is gone. The second test gives an artwork URL the server cannot serve and still expects
 * a bitmap.
 */
package com.quavilix.podtube.playback

import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM_ART
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST
import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PhoneMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateCatalogTaskTest {

    @Test
    fun theCatalogListsThePodcastsByTitleWithTheirPodTubeRowsAndSkipsAndForgetsMissingFiles() {
        val server = Phone.setUp()
        val dao = PhoneMedia.podTubeDao()
        val kotlin = PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly")
        val recording = PhoneMedia.mediaId(PhoneMedia.podcastFile("b recording.wav").path).toString()
        // The media id is registered while the file exists, so deleting it on the next line leaves
        // a known id that points at no file.
        val gone = PhoneMedia.podcastFile("a gone.wav").apply { PhoneMedia.mediaId(path) }
        gone.delete()

        val source = ProviderSource(Phone.app, dao)
        Phone.waitFor { source.whenReady {} }
        // The lowercase "b recording" is expected before "Episode 1", so a case-sensitive title
        // compare, where 'E' (69) sorts before 'b' (98), would fail here; the recording has no
        // artist, so its artist is null.
        assertEquals(listOf("b recording" to null, "Episode 1: Moving to Kotlin" to "Tech Talk Weekly"),
                source.map { it.getString(METADATA_KEY_TITLE) to it.getString(METADATA_KEY_ARTIST) })
        assertEquals(listOf(recording, kotlin), source.browseTree["/"]!!.map { it.mediaId })
        // Becoming ready must also have removed the id of the file deleted above.
        assertNull(PhoneMedia.mediaId(gone.path))
        server.stop()
    }

    @Test
    fun anEpisodeWhoseArtworkCannotBeLoadedIsListedWithTheDefaultArtwork() {
        val server = Phone.setUp()
        val dao = PhoneMedia.podTubeDao()
        PhoneMedia.downloaded(dao, "tech_ep_001", "Episode 1: Moving to Kotlin", "Tech Talk Weekly", server.rootUrl() + "missing.jpg")
        val source = ProviderSource(Phone.app, dao)
        Phone.waitFor { source.whenReady {} }
        assertEquals(listOf("Episode 1: Moving to Kotlin"), source.map { it.getString(METADATA_KEY_TITLE) })
        assertNotNull(source.single().getBitmap(METADATA_KEY_ALBUM_ART))
        server.stop()
    }
}
