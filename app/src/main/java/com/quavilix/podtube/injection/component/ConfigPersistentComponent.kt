/*
 * Declares the middle layer of injection: it takes its bindings from ApplicationComponent and
 * hands out a new activity or fragment component on request, each over the same retained parent.
 */
package com.quavilix.podtube.injection.component

import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.injection.module.ActivityModule
import com.quavilix.podtube.injection.module.FragmentModule

import dagger.Component

/**
 * A dagger component that will live during the lifecycle of an Activity or Fragment but it won't
 * be destroyed during configuration changes. Check BaseActivity and BaseFragment to see how this
 * components survives configuration changes.
 * Use the [ConfigPersistent] scope to annotate dependencies that need to survive
 * configuration changes (for example Presenters).
 */
@ConfigPersistent
@Component(dependencies = [ApplicationComponent::class])
interface ConfigPersistentComponent {

    /**
     * BaseActivity.onCreate calls this for every activity instance, so a recreated activity gets a
     * new ActivityComponent over the component it kept.
     */
    fun activityComponent(activityModule: ActivityModule): ActivityComponent

    /**
     * BaseFragment.onCreate uses this the same way, with the fragment wrapped in a FragmentModule.
     */
    fun fragmentComponent(fragmentModule: FragmentModule): FragmentComponent
}
