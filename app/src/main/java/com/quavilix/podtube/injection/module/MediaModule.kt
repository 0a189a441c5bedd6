/*
 * Provides an unscoped ProviderSource, new per request, from the application Context and the DAO
 * that the included DatabaseModule supplies.
 */
package com.quavilix.podtube.injection.module

import android.content.Context

import com.quavilix.podtube.data.local.db.PodTubeDao
import com.quavilix.podtube.injection.ApplicationContext
import com.quavilix.podtube.playback.ProviderSource

import dagger.Module
import dagger.Provides

@Module(includes = [DatabaseModule::class])
class MediaModule {
    @Provides
    internal fun provideProviderSource(@ApplicationContext context: Context, podTubeDao: PodTubeDao): ProviderSource =
            ProviderSource(context, podTubeDao)
}
