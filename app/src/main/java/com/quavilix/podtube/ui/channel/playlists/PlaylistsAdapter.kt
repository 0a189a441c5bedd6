/*
 * Shows playlists in a RecyclerView, each paired with an optional drawable resource. A pair with a
 * resource gets the main layout with that icon. A pair without one gets the channel layout, with
 * its title, a formatted video count and a thumbnail loaded from its URL. Assigning pairsPlaylist
 * replaces the whole list, and rows of both kinds pass taps to clickListener when one is set.
 */
package com.quavilix.podtube.ui.channel.playlists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.api.services.youtube.model.Playlist
import com.quavilix.podtube.R
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.util.ViewUtil
import com.quavilix.podtube.util.loadImageFromUrl
import kotlinx.android.synthetic.main.item_playlists_channel.view.*
import kotlinx.android.synthetic.main.item_playlists_main.view.*
import javax.inject.Inject

@ConfigPersistent
class PlaylistsAdapter @Inject constructor() : RecyclerView.Adapter<PlaylistsAdapter.PlaylistViewHolder>() {

    var clickListener: ClickListener? = null

    var pairsPlaylist: List<Pair<Playlist, Int?>> = emptyList()
        set(value) {
            field = value
            // Every visible row rebinds on each assignment, even when the new list equals the old
            // one.
            notifyDataSetChanged()
        }

    // Playlists with an icon resource are shown as main playlists
    override fun getItemViewType(position: Int) = if (pairsPlaylist[position].second != null) TYPE_PLAYLIST_MAIN else TYPE_PLAYLIST_CHANNEL

    /**
     * viewType comes from getItemViewType. For example, a pair of a playlist and a resource id
     * gives TYPE_PLAYLIST_MAIN and a PlaylistMainViewHolder, while a pair of a playlist and null
     * gives TYPE_PLAYLIST_CHANNEL and a PlaylistChannelViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder = if (viewType == TYPE_PLAYLIST_MAIN) {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_playlists_main, parent, false)
        PlaylistMainViewHolder(item)
    } else {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.item_playlists_channel, parent, false)
        PlaylistChannelViewHolder(item)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) = holder.bind(
            playlist = pairsPlaylist[position].first,
            resDrawableIcon = pairsPlaylist[position].second
    )

    override fun getItemCount(): Int = pairsPlaylist.size

    open inner class PlaylistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The listener is set again on each bind, so a recycled row reports the playlist it shows
         * now. clickListener is read at tap time, so a listener assigned after binding still
         * receives clicks.
         */
        open fun bind(playlist: Playlist, resDrawableIcon: Int?) = itemView.setOnClickListener {
            clickListener?.onPlaylistClick(playlist)
        }
    }

    inner class PlaylistChannelViewHolder(itemView: View) : PlaylistViewHolder(itemView) {
        override fun bind(playlist: Playlist, resDrawableIcon: Int?) {
            // Called first so the click handling from the base holder applies to channel rows too.
            super.bind(playlist, resDrawableIcon)
            itemView.item_playlists_channel_title_text_view.text = playlist.snippet.title
            val itemCount = playlist.contentDetails.itemCount
            ViewUtil.formatVideoCount(itemCount, itemView.item_playlists_channel_count_text_view)
            // Uses the default-size thumbnail URL from the playlist snippet.
            itemView.item_playlists_channel_image_view.loadImageFromUrl(playlist.snippet.thumbnails.default.url)
        }
    }

    inner class PlaylistMainViewHolder(itemView: View) : PlaylistViewHolder(itemView) {
        override fun bind(playlist: Playlist, resDrawableIcon: Int?) {
            super.bind(playlist, resDrawableIcon)
            // A null snippet leaves the title text null.
            itemView.item_playlists_main_title_text_view.text = playlist.snippet?.title
            // Main rows are only created for pairs with a resource, so this check passes for every
            // row this adapter binds here.
            if (null != resDrawableIcon)
                itemView.item_playlists_main_image_view.setImageResource(resDrawableIcon)
        }
    }

    /**
     * Receives the Playlist of the tapped row.
     */
    interface ClickListener {
        fun onPlaylistClick(playlist: Playlist)
    }

    companion object {
        /**
         * These values are returned by getItemViewType and compared in onCreateViewHolder to
         * choose the layout.
         */
        private const val TYPE_PLAYLIST_CHANNEL = 0
        private const val TYPE_PLAYLIST_MAIN = 1
    }
}
