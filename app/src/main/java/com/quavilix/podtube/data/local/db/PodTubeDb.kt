/*
 * Room database containing only the PodTube table at schema version 1, and it provides the DAO.
 */
package com.quavilix.podtube.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [PodTube::class], version = 1, exportSchema = false)
abstract class PodTubeDb : RoomDatabase() {

    abstract fun podTubeDao(): PodTubeDao

}
