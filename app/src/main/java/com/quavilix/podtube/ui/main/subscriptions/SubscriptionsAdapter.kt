/*
 * Binds a paged list of channel subscriptions to RecyclerView rows. The paging adapter asks
 * SubsDiff whether items changed, inflates item_subscription for each holder, and passes each
 * holder its item plus the current click listener. A loaded item fills in title, count and
 * thumbnail, sets a click that reports the channel id, and logs an analytics event. A null item,
 * which the paging library gives for a row not yet loaded, shows a loading placeholder instead.
 */
package com.quavilix.podtube.ui.main.subscriptions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.google.api.services.youtube.model.Subscription
import com.google.firebase.analytics.FirebaseAnalytics
import com.quavilix.podtube.R
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.common.PagedViewHolder
import com.quavilix.podtube.util.invisible
import com.quavilix.podtube.util.visible
import com.quavilix.podtube.util.ViewUtil

import javax.inject.Inject

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_subscription.*

@ConfigPersistent
class SubscriptionsAdapter @Inject constructor() : PagingDataAdapter<Subscription, SubscriptionsAdapter.SubscriptionViewHolder>(SubsDiff) {
    // Read at bind time and captured by each row's click lambda, so rows bound while this is null
    // keep no click target until they are bound again.
    var clickListener: ClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_subscription, parent, false)
        return SubscriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        // getItem can return null for a position whose page has not loaded yet; bind shows a
        // placeholder for that case.
        holder.bind(getItem(position), clickListener)
    }

    class SubscriptionViewHolder(override val containerView: View) : PagedViewHolder(containerView), LayoutContainer {

        fun bind(subscription: Subscription?, clickListener: ClickListener?) {
            if (subscription != null) {
                item_subscription_title_text_view.text = subscription.snippet.title
                item_subscription_title_text_view.visible()
                val count: Long = subscription.contentDetails.totalItemCount
                ViewUtil.formatVideoCount(count, item_subscription_count_text_view)
                imageOrProgress(item_subscription_image_view, subscription.snippet.thumbnails.default.url, true)
                containerView.setOnClickListener {
                    clickListener?.onChannelClick(subscription.snippet.resourceId.channelId)
                }
                // Runs on every bind of a loaded item, so a row scrolled back into view logs
                // another VIEW_ITEM event and sets the user property again.
                logEventToFirebase(containerView.context, subscription)
            } else {
                // Placeholder while the page item is still loading
                item_subscription_title_text_view.text = containerView.context.getString(R.string.loading)
                item_subscription_title_text_view.invisible()
                item_subscription_count_text_view.text = containerView.context.getString(R.string.please_wait)
                imageOrProgress(item_subscription_image_view, null, true)
                // Clears the handler left by the row's previous item, since holders are recycled
                // and the old lambda would still open that item's channel.
                containerView.setOnClickListener(null)
            }
        }

        private fun logEventToFirebase(context: Context, subscription: Subscription) {
            FirebaseAnalytics.getInstance(context).apply {
                logEvent(FirebaseAnalytics.Event.VIEW_ITEM, Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, subscription.snippet.resourceId.channelId)
                    putString(FirebaseAnalytics.Param.ITEM_NAME, subscription.snippet.title)
                    putString(FirebaseAnalytics.Param.CONTENT_TYPE, subscription.kind)
                })
                setUserProperty("Subscription", subscription.snippet.title)
            }
        }
    }

    interface ClickListener {
        fun onChannelClick(id: String)
    }

    companion object SubsDiff : DiffUtil.ItemCallback<Subscription>() {
        override fun areItemsTheSame(oldItem: Subscription, newItem: Subscription): Boolean {
            // Identity is the channel id, so two entries for the same channel count as the same
            // row even if their other fields differ.
            return oldItem.snippet.resourceId.channelId == newItem.snippet.resourceId.channelId
        }

        override fun areContentsTheSame(oldItem: Subscription, newItem: Subscription): Boolean {
            // Only these three fields decide whether a row is redrawn; a change anywhere else in
            // the subscription leaves the row as it was.
            return oldItem.snippet.title == newItem.snippet.title
                    && oldItem.contentDetails.totalItemCount == newItem.contentDetails.totalItemCount
                    && oldItem.snippet.thumbnails.default.url == newItem.snippet.thumbnails.default.url
        }

        /**
         * No payload is given, so a changed item is rebound in full through onBindViewHolder.
         */
        override fun getChangePayload(oldItem: Subscription, newItem: Subscription): Any? = null
    }
}
