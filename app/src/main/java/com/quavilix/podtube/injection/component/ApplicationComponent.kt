/*
 * Defines the root Dagger component, built from ApplicationModule and annotated @Singleton, so
 * each @Singleton binding is created once per component instance. Its provision methods hand graph
 * objects to code holding the component, and inject fills PlaybackService, which Android
 * instantiates itself.
 */
package com.quavilix.podtube.injection.component

import android.app.Application
import android.content.Context

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.quavilix.podtube.data.RemoteConfig
import com.quavilix.podtube.data.local.PreferencesHelper
import com.quavilix.podtube.data.paged.PagedRepo
import com.quavilix.podtube.injection.ApplicationContext
import com.quavilix.podtube.injection.module.ApplicationModule
import com.quavilix.podtube.playback.PlaybackService
import com.quavilix.podtube.ui.channel.ChannelInteractor

import dagger.Component

import javax.inject.Singleton

/**
 * A component whose lifetime is the life of the application.
 */
@Singleton // Constraints this component to one-per-application or unscoped bindings.
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {

    @ApplicationContext
    fun context(): Context

    fun application(): Application

    fun channelInteractor(): ChannelInteractor

    fun googleAccountCredential(): GoogleAccountCredential

    fun pagedRepo(): PagedRepo

    fun preferencesHelper(): PreferencesHelper

    fun remoteConfig(): RemoteConfig

    // Service injection
    fun inject(mediaPlaybackService: PlaybackService)
}
