/*
 * Supplies the Application, the same object again as the @ApplicationContext Context, and one
 * Google account credential limited to read-only YouTube access that retries with an exponential
 * back-off.
 */
package com.quavilix.podtube.injection.module

import android.app.Application
import android.content.Context

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.youtube.YouTubeScopes
import com.quavilix.podtube.injection.ApplicationContext

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Provide application-level dependencies.
 */
@Module
class ApplicationModule(private val application: Application) {

    /**
     * Unscoped, because it only returns the one application the module was built with.
     */
    @Provides
    internal fun provideApplication(): Application = application

    /**
     * The application rather than an activity, so the Context can be held for as long as the
     * process lives.
     */
    @Provides
    @ApplicationContext
    internal fun provideContext(): Context = application

    /**
     * One credential for the whole app, so the account chosen at the start is the one every
     * request uses.
     */
    @Provides
    @Singleton
    internal fun provideGoogleAccountCredential(): GoogleAccountCredential = GoogleAccountCredential
            .usingOAuth2(application, listOf(YouTubeScopes.YOUTUBE_READONLY))
            .setBackOff(ExponentialBackOff())
}
