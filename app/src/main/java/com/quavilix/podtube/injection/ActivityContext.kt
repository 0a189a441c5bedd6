package com.quavilix.podtube.injection

import javax.inject.Qualifier

/**
 * A [javax.inject.Qualifier] used for qualifying [android.content.Context]s in
 * order to inject a UI-related (Activity) Context with Dagger.
 *
 * This should be used in UI-related classes.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityContext
