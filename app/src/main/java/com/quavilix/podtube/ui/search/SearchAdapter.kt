/*
 * Shows YouTube search results as rows of a paged list, where a null item is a placeholder for a
 * row not yet loaded. PagingDataAdapter compares pages with SearchDiff, builds holders from
 * item_search and passes each item to SearchViewHolder.bind. Because holders are reused, bind sets
 * or clears every view it touches and forwards taps to clickListener.
 */
package com.quavilix.podtube.ui.search

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.quavilix.podtube.R
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.common.PagedViewHolder
import com.quavilix.podtube.util.DateUtil
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.invisible
import com.quavilix.podtube.util.visible
import com.google.api.services.youtube.model.SearchResult
import javax.inject.Inject
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_search.view.*

@ConfigPersistent
class SearchAdapter
@Inject constructor() : PagingDataAdapter<SearchResult, SearchAdapter.SearchViewHolder>(SearchDiff) {

    // The owner assigns this; it is read at tap time, so a later assignment still applies, and
    // taps are dropped while it is null.
    var clickListener: ClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        return SearchViewHolder(view)
    }

    // getItem returns null at a placeholder position, and bind handles that case.
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) = holder.bind(getItem(position))

    inner class SearchViewHolder(
            override val containerView: View
    ) : PagedViewHolder(containerView), LayoutContainer {
        fun bind(search: SearchResult?) = with(containerView) {
            search?.let {
                item_search_title_text_view.text = it.snippet.title
                item_search_title_text_view.visible()
                // Kinds are matched as substrings in this order, so "youtube#video" gives the
                // channel name, "youtube#playlist" gives the playlist label, and an unmatched kind
                // gives an empty subtitle.
                val subtitle = when {
                    "video" in it.id.kind -> it.snippet.channelTitle
                    "channel" in it.id.kind -> context.getString(R.string.channel)
                    "playlist" in it.id.kind -> context.getString(R.string.playlist)
                    else -> ""
                }
                item_search_subtitle_text_view.text = subtitle
                // The style is set on every bind because holders are reused; it starts from the
                // upright face, since a reused row's italic face given with NORMAL stays italic.
                item_search_subtitle_text_view.setTypeface(
                        Typeface.create(item_search_subtitle_text_view.typeface, Typeface.NORMAL),
                        if (subtitle == context.getString(R.string.channel) || subtitle == context.getString(R.string.playlist)) Typeface.ITALIC
                        else Typeface.NORMAL
                )
                // The last argument is true only for channel results, found by comparing the
                // subtitle with the channel label.
                imageOrProgress(item_search_image_view, it.snippet.thumbnails.default.url,
                        subtitle == context.getString(R.string.channel))
                item_search_description_text_view.text = DateUtil.tryRelativeTimeSpan(it.snippet.publishedAt)
                item_search_description_text_view.visible()
                // The lambda captures this row's result, so a tap reports the item bound now and
                // not one from an earlier use of the holder.
                setOnClickListener { _ ->
                    clickListener?.onSearchItemClick(it)
                }
            } ?: run {
                // The placeholder hides the title and drops the description, which is why the
                // loaded branch makes both visible again.
                item_search_title_text_view.text = context.getString(R.string.loading)
                item_search_title_text_view.invisible()
                item_search_subtitle_text_view.text = context.getString(R.string.please_wait)
                imageOrProgress(item_search_image_view, null,
                        item_search_subtitle_text_view.text == context.getString(R.string.channel))
                item_search_description_text_view.gone()
                // Without clearing, a reused placeholder row would still report the result it
                // showed before.
                setOnClickListener(null)
            }
        }
    }

    interface ClickListener {
        fun onSearchItemClick(search: SearchResult)
    }

    companion object SearchDiff : DiffUtil.ItemCallback<SearchResult>() {
        /**
         * Two rows are the same entry when their id objects are equal, even if other fields
         * changed.
         */
        override fun areItemsTheSame(oldItem: SearchResult, newItem: SearchResult): Boolean =
                oldItem.id == newItem.id

        /**
         * Only title, kind, thumbnail URL and publish time are compared, so a change elsewhere
         * does not rebind the row.
         */
        override fun areContentsTheSame(oldItem: SearchResult, newItem: SearchResult): Boolean =
                oldItem.snippet.title == newItem.snippet.title && oldItem.id.kind == newItem.id.kind &&
                        oldItem.snippet.thumbnails.default.url == newItem.snippet.thumbnails.default.url &&
                        oldItem.snippet.publishedAt == newItem.snippet.publishedAt
    }
}
