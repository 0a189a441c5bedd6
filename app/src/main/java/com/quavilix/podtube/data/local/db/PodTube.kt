/*
 * Room row keyed by id; the three Long fields start at 0 and can be changed, then saved with an
 * update.
 */
package com.quavilix.podtube.data.local.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PodTube(
        @PrimaryKey val id: String,
        val channel: String,
        val title: String,
        val imageUrl: String?,
        var downloadId: Long = 0,
        var mediaId: Long = 0,
        var resumePosition: Long = 0
)
