package com.quavilix.podtube.injection

import javax.inject.Qualifier

/**
 * A [javax.inject.Qualifier] used for qualifying [android.content.Context]s that live
 * as long as the [android.app.Application] in order to inject an application Context with Dagger.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationContext
