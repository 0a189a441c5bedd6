/*
 * Supplies the Room database and its DAO as @Singleton bindings, with the DAO taken from that
 * single database.
 */
package com.quavilix.podtube.injection.module

import android.content.Context

import androidx.room.Room

import com.quavilix.podtube.data.local.db.PodTubeDao
import com.quavilix.podtube.data.local.db.PodTubeDb

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DatabaseModule (private val context: Context) {

    /**
     * With destructive fallback, a schema change that lacks a migration drops and recreates the
     * tables, losing stored data.
     */
    @Provides
    @Singleton
    internal fun providePodTubeDb(): PodTubeDb = Room.databaseBuilder(
            context,
            PodTubeDb::class.java,
            "podtube.db"
    ).fallbackToDestructiveMigration().build()

    @Provides
    @Singleton
    internal fun providePodTubeDao(podTubeDb: PodTubeDb): PodTubeDao = podTubeDb.podTubeDao()
}
