/*
 * Declares a @PerFragment Dagger subcomponent that fills the @Inject members of seven Fragment
 * classes, using FragmentModule's Fragment, host Activity and @ActivityContext bindings.
 */
package com.quavilix.podtube.injection.component

import com.quavilix.podtube.injection.PerFragment
import com.quavilix.podtube.injection.module.FragmentModule
import com.quavilix.podtube.ui.channel.about.AboutFragment
import com.quavilix.podtube.ui.channel.playlists.PlaylistsFragment
import com.quavilix.podtube.ui.channel.videos.VideosFragment
import com.quavilix.podtube.ui.main.downloads.DownloadsFragment
import com.quavilix.podtube.ui.main.feed.FeedFragment
import com.quavilix.podtube.ui.main.subscriptions.SubscriptionsFragment
import com.quavilix.podtube.ui.settings.SettingsFragment

import dagger.Subcomponent

/**
 * This component inject dependencies to all Fragments across the application
 */
@PerFragment
@Subcomponent(modules = [FragmentModule::class])
interface FragmentComponent {

    fun inject(aboutFragment: AboutFragment)
    fun inject(playlistsFragment: PlaylistsFragment)
    fun inject(videosFragment: VideosFragment)

    fun inject(downloadsFragment: DownloadsFragment)
    fun inject(feedFragment: FeedFragment)
    fun inject(subscriptionsFragment: SubscriptionsFragment)

    fun inject(settingsFragment: SettingsFragment)
}
