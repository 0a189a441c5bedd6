/*
 * Shows paged YouTube activities in a RecyclerView, with title, channel, relative publish date and
 * thumbnail for each. PagingDataAdapter uses ActsDiff to work out which rows changed between
 * pages. onCreateViewHolder inflates item_feed, and onBindViewHolder hands the item and the
 * current clickListener to FeedViewHolder.bind. A null item gets a loading layout, and a loaded
 * upload passes its video id to the listener when tapped.
 */
package com.quavilix.podtube.ui.main.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.google.api.services.youtube.model.Activity
import com.quavilix.podtube.R
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.common.PagedViewHolder
import com.quavilix.podtube.util.DateUtil
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.visible

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_feed.*

@ConfigPersistent
class FeedAdapter @Inject constructor() :
        PagingDataAdapter<Activity, FeedAdapter.FeedViewHolder>(ActsDiff) {

    // Read at each bind, so setting it after rows are bound only affects rows bound later.
    var clickListener: ClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.item_feed, parent, false)
        return FeedViewHolder(viewItem)
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        // getItem returns null for a placeholder whose page hasn't loaded yet, and bind shows a
        // loading state for it.
        holder.bind(getItem(position), clickListener)
    }

    class FeedViewHolder(override val containerView: View) : PagedViewHolder(containerView), LayoutContainer {

        /**
         * Both branches set every view and the click listener because holders are recycled, so
         * anything left unset would keep the previous item's state.
         */
        fun bind(activity: Activity?, clickListener: ClickListener?) {
            if (activity != null) {
                item_feed_title_text_view.text = activity.snippet.title
                item_feed_title_text_view.visible()
                item_feed_channel_text_view.text = activity.snippet.channelTitle
                item_feed_pub_date_text_view.text = DateUtil.tryRelativeTimeSpan(activity.snippet.publishedAt)
                item_feed_pub_date_text_view.visible()
                imageOrProgress(item_feed_image_view, activity.snippet.thumbnails.default.url)
                // Activities with no uploaded video id return here, dropping any listener from an
                // earlier binding of this recycled view.
                val videoId: String = activity.contentDetails?.upload?.videoId
                        ?: return containerView.setOnClickListener(null)
                containerView.setOnClickListener { clickListener?.onFeedItemClick(videoId) }
            } else {
                // The title gets text but is then hidden, so the channel line shows the only
                // visible wait message.
                item_feed_title_text_view.text = containerView.context.getString(R.string.loading)
                item_feed_title_text_view.gone()

                item_feed_channel_text_view.text = containerView.context.getString(R.string.please_wait)
                imageOrProgress(item_feed_image_view, null)
                item_feed_pub_date_text_view.gone()

                containerView.setOnClickListener(null)
            }
        }
    }

    interface ClickListener {
        fun onFeedItemClick(videoId: String)
    }

    companion object ActsDiff : DiffUtil.ItemCallback<Activity>() {

        /**
         * Rows are matched by activity id.
         */
        override fun areItemsTheSame(oldItem: Activity, newItem: Activity): Boolean = oldItem.id == newItem.id

        /**
         * Only the four shown fields are compared, so a change elsewhere, such as contentDetails,
         * counts as unchanged and the row keeps its old click target.
         */
        override fun areContentsTheSame(oldItem: Activity, newItem: Activity): Boolean {
            return oldItem.snippet.title == newItem.snippet.title
                    && oldItem.snippet.channelTitle == newItem.snippet.channelTitle
                    && oldItem.snippet.publishedAt == newItem.snippet.publishedAt
                    && oldItem.snippet.thumbnails.default.url == newItem.snippet.thumbnails.default.url
        }

        /**
         * With no payload, a changed row is rebound in full.
         */
        override fun getChangePayload(oldItem: Activity, newItem: Activity): Any? = null
    }
}
