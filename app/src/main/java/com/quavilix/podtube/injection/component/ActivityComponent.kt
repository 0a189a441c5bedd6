/*
 * Declares a Dagger subcomponent, scoped @PerActivity, that fills the @Inject members of eight
 * Activity classes from ActivityModule's bindings together with those of its parent component.
 */
package com.quavilix.podtube.injection.component

import com.quavilix.podtube.injection.PerActivity
import com.quavilix.podtube.injection.module.ActivityModule
import com.quavilix.podtube.ui.channel.ChannelActivity
import com.quavilix.podtube.ui.main.MainActivity
import com.quavilix.podtube.ui.media.MediaPlaybackActivity
import com.quavilix.podtube.ui.playlist.PlaylistActivity
import com.quavilix.podtube.ui.search.SearchActivity
import com.quavilix.podtube.ui.signin.SignInActivity
import com.quavilix.podtube.ui.splash.SplashActivity
import com.quavilix.podtube.ui.video.VideoActivity

import dagger.Subcomponent

/**
 * A base injector component that can inject Activities.
 */
@PerActivity
@Subcomponent(modules = [ActivityModule::class])
interface ActivityComponent {
    /**
     * Dagger generates one member injector per overload, so a new Activity class needs its own
     * overload here before it can call inject with itself.
     */
    fun inject(channelActivity: ChannelActivity)
    fun inject(mainActivity: MainActivity)
    fun inject(mediaPlaybackActivity: MediaPlaybackActivity)
    fun inject(playlistActivity: PlaylistActivity)
    fun inject(searchActivity: SearchActivity)
    fun inject(signInActivity: SignInActivity)
    fun inject(splashActivity: SplashActivity)
    fun inject(videoActivity: VideoActivity)
}
