/*
 * Lists YouTube channels with their title and thumbnail and reports a tapped channel to a
 * listener. setChannels swaps in the whole list; onBindViewHolder hands each position's channel to
 * its holder, which fills the row and sets the row's click handler.
 */
package com.quavilix.podtube.ui.signin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.api.services.youtube.model.Channel
import com.quavilix.podtube.R
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.util.loadImageFromUrl
import kotlinx.android.synthetic.main.item_sign_in.view.*
import javax.inject.Inject

/**
 * The account's own channels; a click picks the channel the app shows.
 */
@ConfigPersistent
class SignInAdapter @Inject constructor() : RecyclerView.Adapter<SignInAdapter.ChannelViewHolder>() {

    /**
     * Stays null until setClickListener is called, and taps before then do nothing.
     */
    private var clickListener: ClickListener? = null
    private var channels: List<Channel> = emptyList()

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    fun setChannels(channels: List<Channel>) {
        this.channels = channels
        // Every row is redrawn because the list is replaced whole, with no diffing against the old
        // one.
        notifyDataSetChanged()
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChannelViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_sign_in, parent, false))

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) = holder.bind(channels[position])

    override fun getItemCount() = channels.size

    /**
     * The holder is inner, so the click lambda reads the adapter's current clickListener at tap
     * time. A listener set after binding therefore still applies.
     */
    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(channel: Channel) {
            itemView.item_sign_in_title_text_view.text = channel.snippet.title
            // When the channel has no default thumbnail URL, no image load is started.
            channel.snippet.thumbnails?.default?.url?.let { itemView.item_sign_in_image_view.loadImageFromUrl(it) }
            itemView.setOnClickListener { clickListener?.onChannelItemClick(channel) }
        }
    }

    interface ClickListener {
        fun onChannelItemClick(channelItem: Channel)
    }
}
