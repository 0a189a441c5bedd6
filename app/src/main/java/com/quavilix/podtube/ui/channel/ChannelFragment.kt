package com.quavilix.podtube.ui.channel

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quavilix.podtube.ui.base.BaseFragment

/**
 * A page that shows one channel's content; the channel id comes in the fragment's arguments.
 */
abstract class ChannelFragment : BaseFragment() {

    val channelId: String?
        get() = arguments?.getString(ARG_CHANNEL_ID)

    companion object {
        private const val ARG_CHANNEL_ID = "arg_channel_id"

        fun putBundleArgToFragment(channelId: String?, fragment: Fragment): Fragment = fragment.apply {
            arguments = Bundle().apply { putString(ARG_CHANNEL_ID, channelId) }
        }
    }
}
