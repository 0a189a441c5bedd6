package com.quavilix.podtube.injection

import javax.inject.Scope

/**
 * A [javax.inject.Scope] used to register objects with Dagger which will live during the
 * whole [androidx.fragment.app.Fragment] lifecycle.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerFragment
