package com.quavilix.podtube.injection.module

import android.app.Activity
import android.content.Context

import com.quavilix.podtube.injection.ActivityContext

import dagger.Module
import dagger.Provides

/**
 * A module to wrap the Activity state and expose it to the graph.
 */
@Module
class ActivityModule (private val mActivity: Activity) {

    @Provides
    internal fun provideActivity(): Activity = mActivity

    /**
     * Qualified so it does not collide with the application Context. It lives only as long as the
     * Activity.
     */
    @Provides
    @ActivityContext
    internal fun providesContext(): Context = mActivity

}
