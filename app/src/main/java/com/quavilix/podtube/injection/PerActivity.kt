package com.quavilix.podtube.injection

import javax.inject.Scope

/**
 * A [javax.inject.Scope] used to register objects with Dagger which will live during the
 * whole [android.app.Activity] lifecycle.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
