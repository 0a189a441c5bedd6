package com.quavilix.podtube.injection.module

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.quavilix.podtube.injection.ActivityContext

import dagger.Module
import dagger.Provides

/**
 * A module to wrap the Fragment state and expose it to the graph.
 */
@Module
class FragmentModule (private val mFragment: Fragment) {

    @Provides
    internal fun providesFragment(): Fragment = mFragment

    /**
     * Unscoped, so the Activity is read from the fragment each time it is requested rather than
     * stored.
     */
    @Provides
    internal fun provideActivity(): Activity = mFragment.requireActivity()

    @Provides
    @ActivityContext
    internal fun providesContext(): Context = mFragment.requireActivity()
}
