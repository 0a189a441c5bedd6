package com.quavilix.podtube.ui.main.downloads

import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavilix.podtube.R
import com.quavilix.podtube.injection.ApplicationContext
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.util.ViewUtil
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.visible
import kotlinx.android.synthetic.main.item_podcast.view.*
import javax.inject.Inject

/**
 * The downloaded podcasts; the row that plays shows whether it plays or pauses.
 */
@ConfigPersistent
class PodcastsAdapter @Inject constructor(
        @ApplicationContext private val context: Context
) : RecyclerView.Adapter<PodcastsAdapter.PodcastViewHolder>() {

    private var clickListener: ClickListener? = null
    private var mediaList: List<MediaBrowserCompat.MediaItem> = emptyList()
    var playbackState: Int = PlaybackStateCompat.STATE_NONE
    var playbackMediaId: String = ""

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    fun setMediaList(mediaList: List<MediaBrowserCompat.MediaItem>) {
        this.mediaList = mediaList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PodcastViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_podcast, parent, false))

    override fun onBindViewHolder(holder: PodcastViewHolder, position: Int) = holder.bind(mediaList[position])

    override fun getItemCount() = mediaList.size

    inner class PodcastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(mediaItem: MediaBrowserCompat.MediaItem) {
            val description = mediaItem.description
            itemView.item_podcast_title_text_view.text = description.title
            itemView.item_podcast_subtitle_text_view.text = description.subtitle
            itemView.item_podcast_state_image_view.apply {
                if (mediaItem.mediaId == playbackMediaId) {
                    setImageResource(if (playbackState == PlaybackStateCompat.STATE_PLAYING) R.drawable.ic_pause_black_24dp
                    else R.drawable.ic_play_arrow_black_24dp)
                    visible()
                } else gone()
            }
            itemView.setOnClickListener { mediaItem.mediaId?.let { clickListener?.onMediaIdClick(it) } }
            itemView.item_podcast_menu_button.setOnClickListener {
                ViewUtil.showMediaMenu(it.context, it, description,
                        { clickListener?.onMediaIdRename(description) },
                        { clickListener?.onMediaIdDelete(description) })
            }
        }
    }

    interface ClickListener {
        fun onMediaIdClick(mediaId: String)
        fun onMediaIdRename(mediaDesc: MediaDescriptionCompat)
        fun onMediaIdDelete(mediaDesc: MediaDescriptionCompat)
    }
}
