/*
 * Tests MainActivity's feed list for the stored channel and for an unknown channel. The server is
 * created in a property initializer and stopped in @After. It checks the first row's texts and
 * image, that paging reaches 18 rows, and that a click opens the video. It also checks that an
 * empty feed shows its empty view again after a reload, and that a row bound without content
 * details opens nothing.
 */
package com.quavilix.podtube.ui.main.feed

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavilix.podtube.Phone
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.main.MainActivity
import com.quavilix.podtube.ui.video.VideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FeedTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own server.
     */
    private val server: StandInServer = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)

    @After
    fun tearDown() = server.stop()

    @Test
    fun theStoredChannelsHomeFeedPagesAndAClickOpensTheVideo() {
        val main = Phone.launch(MainActivity::class.java, MainActivity.getStartIntent(Phone.app, Phone.CHANNEL))
        val list = main.findViewById<RecyclerView>(R.id.feed_recycler_view)
        val first = Phone.waitFor { list.findViewHolderForAdapterPosition(0) }.itemView
        assertEquals(listOf("Morning briefing: Friday", "News Daily", "Feb 16, 2024"), Phone.texts(first))
        // The thumbnail arrives after the row is bound, so the test waits until a bitmap replaces
        // it.
        Phone.waitFor { first.findViewById<ImageView>(R.id.item_feed_image_view).drawable is BitmapDrawable }
        // 18 rows are there only after later pages load, so the test waits before scrolling to row
        // 15.
        Phone.waitFor { list.adapter!!.itemCount == 18 }
        list.scrollToPosition(15)
        assertEquals("Episode 2: Offline first", Phone.texts(Phone.waitFor { list.findViewHolderForAdapterPosition(15) }.itemView)[0])
        first.performClick()
        val video = shadowOf(main).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertEquals("news_ep_005", video.getStringExtra(VideoActivity.EXTRA_VIDEO_ID))
    }

    @Test
    fun anotherChannelsEmptyFeedShowsTheEmptyViewAgainAfterReload() {
        val main = Phone.launch(MainActivity::class.java, MainActivity.getStartIntent(Phone.app, "UCnobody"))
        val empty = main.findViewById<View>(R.id.feed_empty_view)
        Phone.waitFor { empty.visibility == View.VISIBLE }
        empty.findViewById<Button>(R.id.button_check_again).performClick()
        // Pressing the button hides the empty view at once, and it comes back only when the reload
        // also finds nothing.
        assertEquals(View.GONE, empty.visibility)
        Phone.waitFor { empty.visibility == View.VISIBLE }
        assertTrue(Phone.texts(empty).contains("Nothing found"))
    }

    @Test
    fun aRowReboundToAnActivityWithoutAnUploadOpensNoVideo() {
        val main = Phone.launch(MainActivity::class.java, MainActivity.getStartIntent(Phone.app, Phone.CHANNEL))
        val list = main.findViewById<RecyclerView>(R.id.feed_recycler_view)
        val row = Phone.waitFor { list.findViewHolderForAdapterPosition(0) } as FeedAdapter.FeedViewHolder
        // peek(0) reads the item without starting a load; a clone with null content details is
        // bound, so the adapter's own item stays unchanged.
        row.bind((list.adapter as FeedAdapter).peek(0)!!.clone().setContentDetails(null), null)
        row.itemView.performClick()
        // generateSequence drains the started intents until Robolectric returns null, and none of
        // them may open VideoActivity.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.component?.className == VideoActivity::class.java.name })
    }
}
