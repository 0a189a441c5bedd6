/*
 * Sets up process-wide services when the app starts: Crashlytics collection, Timber logging routed
 * through CrashlyticsTree, a global RxJava error handler, and the Dagger application component.
 * The companion `get` lets any Context reach this single application instance and, through it,
 * `component`. `component` is lateinit and assigned only as the last step of onCreate, so reading
 * it before then, or in a process where onCreate returned early, throws.
 */
package com.quavilix.podtube

import android.content.Context

import androidx.multidex.MultiDexApplication

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quavilix.podtube.injection.component.ApplicationComponent
import com.quavilix.podtube.injection.component.DaggerApplicationComponent
import com.quavilix.podtube.injection.module.ApplicationModule
import com.quavilix.podtube.injection.module.DatabaseModule
import com.quavilix.podtube.injection.module.MediaModule
import com.quavilix.podtube.util.CrashlyticsTree

import io.reactivex.plugins.RxJavaPlugins

import timber.log.Timber

class PodTubeApp : MultiDexApplication() {

    lateinit var component: ApplicationComponent

    override fun onCreate() {
        super.onCreate()
        if (isInLeakCanaryAnalyzerProcess()) return
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        Timber.plant(CrashlyticsTree())
        // Errors that RxJava cannot deliver to a subscriber, such as those raised after disposal,
        // are logged here instead of going to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(Timber::e)
        component = DaggerApplicationComponent.builder()
                .applicationModule(ApplicationModule(this))
                .mediaModule(MediaModule())
                .databaseModule(DatabaseModule(this)).build()
    }

    companion object {
        operator fun get(context: Context): PodTubeApp {
            // The cast throws ClassCastException if the application object is not a PodTubeApp.
            return context.applicationContext as PodTubeApp
        }
    }
}
