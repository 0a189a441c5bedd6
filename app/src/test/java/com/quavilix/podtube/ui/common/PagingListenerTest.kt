/*
 * Calls PagingListener directly with hand-built CombinedLoadStates and checks how it sets the
 * progress, empty and error views, the swipe indicator and the title. The adapter's item count
 * comes from the mutable count field, so a test changes count to act as loaded results. The query
 * supplier always returns "spring", and the title callback stores what it gets in title.
 */
package com.quavilix.podtube.ui.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.api.client.http.HttpHeaders
import com.google.api.client.http.HttpResponseException
import com.quavilix.podtube.Phone
import com.quavilix.podtube.R
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagingListenerTest {

    private var count = 0
    /**
     * Only getItemCount matters to the listener; no views are ever created, so onCreateViewHolder
     * throws.
     */
    private val adapter = object : PagingDataAdapter<String, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }) {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = throw UnsupportedOperationException()
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }
    private val swipe = SwipeRefreshLayout(Phone.app)
    /**
     * The views start GONE, so any view found VISIBLE was made so by the listener.
     */
    private val progress = ProgressView(Phone.app).apply { visibility = View.GONE }
    private val empty = EmptyView(Phone.app).apply { visibility = View.GONE }
    private val error = ErrorView(Phone.app).apply { visibility = View.GONE }
    private var title: CharSequence = ""
    private val listener = PagingListener({ adapter }, { swipe }, { progress }, { empty }, { error }, { "spring" }, { title = it })

    /**
     * The same states are used for the source, the mediator is null, and prepend and append
     * default to done.
     */
    private fun states(refresh: LoadState, prepend: LoadState = done, append: LoadState = done) =
            CombinedLoadStates(refresh, prepend, append, LoadStates(refresh, prepend, append), null)

    /**
     * Declared after states, but only read when a test calls states, by which time every property
     * has been set.
     */
    private val done = LoadState.NotLoading(true)

    /**
     * Reads the title and message texts of the error view, in that order.
     */
    private fun errorTexts() = listOf(R.id.text_error_title, R.id.text_error_message).map { error.findViewById<TextView>(it).text.toString() }

    @Test
    fun progressAndEmptyFollowTheRefreshAndTheTitleCountsTheResults() {
        listener(states(LoadState.Loading))
        assertEquals(listOf(View.VISIBLE, View.GONE, ""), listOf(progress.visibility, empty.visibility, title))
        // A failed refresh hides the progress view, keeps the empty view hidden and leaves the
        // title unchanged.
        listener(states(LoadState.Error(IOException("offline"))))
        assertEquals(listOf(View.GONE, View.GONE, ""), listOf(progress.visibility, empty.visibility, title))
        // With count 0, a finished refresh shows the empty view and the title "No results for
        // "spring"".
        listener(states(done))
        assertEquals(listOf(View.VISIBLE, "No results for \"spring\""), listOf(empty.visibility, title))
        // With count 2, the same state hides the empty view and the title counts the two results.
        count = 2
        listener(states(done))
        assertEquals(listOf(View.GONE, "2 results for \"spring\""), listOf(empty.visibility, title))

        // A pull to refresh shows its own indicator and leaves the progress view alone.
        swipe.isRefreshing = true
        listener(states(LoadState.Loading))
        assertEquals(true, swipe.isRefreshing)
        listener(states(done))
        assertEquals(listOf(false, View.GONE), listOf(swipe.isRefreshing, progress.visibility))
    }

    @Test
    fun appendAndPrependErrorsAreShownWithTheHttpStatus() {
        // Items are already present; an append error still shows the error view, titled "Nothing
        // found", with the 404 code and reason phrase in the message.
        count = 15
        listener(states(done, append = LoadState.Error(HttpResponseException.Builder(404, "Not Found", HttpHeaders()).build())))
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(listOf("Nothing found", "Error 404: Not Found"), errorTexts())
        // A plain IOException gives the generic "Error" title and uses its own message text.
        listener(states(done, prepend = LoadState.Error(IOException("offline"))))
        assertEquals(listOf("Error", "offline"), errorTexts())
    }
}
