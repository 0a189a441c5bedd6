/*
 * Binds paged PlaylistItem rows to item_playlist views and forwards taps as video ids. Its
 * companion is the DiffUtil callback given to the paging base class. Rows whose item is still null
 * are filled with loading text until data arrives.
 */
package com.quavilix.podtube.ui.playlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.google.api.services.youtube.model.PlaylistItem
import com.quavilix.podtube.R
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.common.PagedViewHolder
import javax.inject.Inject
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_playlist.view.*

@ConfigPersistent
class PlaylistAdapter @Inject constructor() : PagingDataAdapter<PlaylistItem, PlaylistAdapter.PlaylistViewHolder>(PlaylistDiff) {

    companion object PlaylistDiff : DiffUtil.ItemCallback<PlaylistItem>() {
        /**
         * Identity is the item id; two items with null ids count as the same.
         */
        override fun areItemsTheSame(oldItem: PlaylistItem, newItem: PlaylistItem): Boolean = oldItem.id == newItem.id

        /**
         * Only title, channel title and default thumbnail URL are compared, so changes in any
         * other field do not trigger a rebind.
         */
        override fun areContentsTheSame(oldItem: PlaylistItem, newItem: PlaylistItem): Boolean {
            val titleSame = oldItem.snippet?.title == newItem.snippet?.title
            val channelTitleSame = oldItem.snippet?.channelTitle == newItem.snippet?.channelTitle
            return titleSame && channelTitleSame &&
                    oldItem.snippet?.thumbnails?.default?.url == newItem.snippet?.thumbnails?.default?.url
        }
    }

    // While null, taps on rows are ignored.
    var clickListener: ClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder =
            LayoutInflater.from(parent.context).inflate(R.layout.item_playlist, parent, false)
                    .run { PlaylistViewHolder(this) }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        // getItem can return null for a position not loaded yet; bind then shows placeholders.
        val playlistItem = getItem(position)
        holder.bind(playlistItem)
    }

    inner class PlaylistViewHolder(override val containerView: View) : PagedViewHolder(containerView), LayoutContainer {
        fun bind(playlistItem: PlaylistItem?) {
            // A null item or snippet shows the loading string instead of a title.
            val playlistItemTitle = playlistItem?.snippet?.title ?: containerView.context.getString(R.string.loading)
            containerView.item_playlist_title_text_view.text = playlistItemTitle

            val channelTitle = playlistItem?.snippet?.channelTitle ?: containerView.context.getString(R.string.please_wait)
            containerView.item_playlist_channel_text_view.text = channelTitle

            // A null URL is passed through when the item or its thumbnail is missing.
            imageOrProgress(containerView.item_playlist_image_view, playlistItem?.snippet?.thumbnails?.default?.url)

            // The listener captures the item bound at this moment; rebinding the holder replaces
            // it. Items without contentDetails.videoId do nothing when tapped.
            containerView.setOnClickListener {
                playlistItem?.contentDetails?.videoId
                        ?.let { videoId -> clickListener?.onPlaylistItemClick(videoId) }
            }
        }
    }

    interface ClickListener {
        fun onPlaylistItemClick(videoId: String)
    }
}
