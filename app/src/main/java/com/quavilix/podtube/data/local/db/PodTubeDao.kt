/*
 * Room queries on the podtube table. Reads return RxJava types, while writes run synchronously and
 * return plain values.
 */
package com.quavilix.podtube.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface PodTubeDao {

    @Query("SELECT * FROM podtube")
    fun getPodTubes(): Single<List<PodTube>>

    @Query("select * from podtube where id = :id")
    fun getPodTubeById(id: String): Single<PodTube>

    /**
     * Completes empty when no row matches, whereas getPodTubeById's Single signals an error
     * instead.
     */
    @Query("select * from podtube where mediaId = :mediaId")
    fun getPodTubeByMediaId(mediaId: Long): Maybe<PodTube>

    /**
     * An existing row with the same id is overwritten rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPodTube(podTube: PodTube)

    /**
     * Returns the number of changed rows, which is 0 if the id is not stored.
     */
    @Update
    fun updatePodTube(podTube: PodTube): Int

    @Query("DELETE FROM podtube WHERE id = :id")
    fun deletePodTubeById(id: String): Int

    @Query("DELETE FROM podtube")
    fun deletePodTubes()

}
