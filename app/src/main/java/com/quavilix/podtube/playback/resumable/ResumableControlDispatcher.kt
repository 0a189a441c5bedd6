/*
 * Records where playback stopped so an item can resume later, then lets the default dispatcher
 * carry out the stop. The media id and player position are read on the calling thread, and a
 * background Rx chain loads the matching stored record and writes the position into it.
 */
package com.quavilix.podtube.playback.resumable

import android.support.v4.media.MediaMetadataCompat.METADATA_KEY_MEDIA_ID
import android.support.v4.media.session.MediaControllerCompat
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.quavilix.podtube.data.local.db.PodTubeDao
import io.reactivex.Maybe
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ResumableControlDispatcher(
        private val mediaController: MediaControllerCompat,
        private val podTubeDao: PodTubeDao
) : DefaultControlDispatcher() {

    override fun dispatchStop(player: Player, reset: Boolean): Boolean {
        // The position is read before the stop is forwarded, so it reflects where playback
        // actually was.
        mediaController.metadata.getString(METADATA_KEY_MEDIA_ID)
                .also { mediaId ->
                    savePosition(mediaId, player.currentPosition)
                }
        return super.dispatchStop(player, reset)
    }

    /**
     * A null id completes the Maybe empty and nothing is written; a non-numeric id fails and is
     * only logged.
     */
    private fun savePosition(mediaId: String?, currentPosition: Long?) = Maybe.fromCallable { mediaId?.toLong() }
            .flatMap { podTubeDao.getPodTubeByMediaId(it) }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                    onError = { Timber.e(it) },
                    onSuccess = { podTube ->
                        podTube.resumePosition = currentPosition ?: 0L
                        podTubeDao.updatePodTube(podTube)
                        Timber.d("Update resume position for %s", podTube)
                    },
            )
}
