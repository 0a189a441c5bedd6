/*
 * Marker annotation kept only in source, not in compiled classes.
 */
package com.quavilix.podtube.playback

@Retention(AnnotationRetention.SOURCE)
annotation class State
