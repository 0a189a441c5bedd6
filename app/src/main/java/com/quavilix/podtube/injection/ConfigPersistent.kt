package com.quavilix.podtube.injection

import javax.inject.Scope

/**
 * A [javax.inject.Scope] used to register objects with Dagger which configuration changes will
 * survive.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigPersistent
