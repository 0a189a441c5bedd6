/*
 * Supplies five channel tabs to a pager, each a fragment tagged with the same channel id through
 * ChannelFragment.putBundleArgToFragment. Only the visible tab is resumed.
 */
package com.quavilix.podtube.ui.channel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quavilix.podtube.ui.channel.about.AboutFragment
import com.quavilix.podtube.ui.channel.playlists.PlaylistsFragment
import com.quavilix.podtube.ui.channel.videos.VideosFragment
import com.quavilix.podtube.ui.main.feed.FeedFragment
import com.quavilix.podtube.ui.main.subscriptions.SubscriptionsFragment

class ChannelPagerAdapter(
    fm: FragmentManager,
    private val channelId: String?
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Positions 0 to 3 give videos, playlists, subscriptions and feed; any other position, in
     * practice 4, gives the about tab.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> ChannelFragment.putBundleArgToFragment(channelId, VideosFragment())
        1 -> ChannelFragment.putBundleArgToFragment(channelId, PlaylistsFragment())
        2 -> ChannelFragment.putBundleArgToFragment(channelId, SubscriptionsFragment())
        3 -> ChannelFragment.putBundleArgToFragment(channelId, FeedFragment())
        else -> ChannelFragment.putBundleArgToFragment(channelId, AboutFragment())
    }

    /**
     * Must match the branches in getItem; a larger count would add extra about tabs.
     */
    override fun getCount() = 5

}
