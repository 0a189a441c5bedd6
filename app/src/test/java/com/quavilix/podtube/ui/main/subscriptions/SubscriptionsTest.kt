/*
 * Checks the subscriptions list: each row's title and count, a round icon, and that a click opens
 * ChannelActivity with the channel id. The icon is checked through real pixel values, which is why
 * the class uses native graphics.
 */
package com.quavilix.podtube.ui.main.subscriptions

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavilix.podtube.Phone
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.channel.ChannelActivity
import com.quavilix.podtube.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubscriptionsTest {

    @Test
    fun theChannelsSubscriptionsShowTitleCountAndRoundIconAndAClickOpensTheChannel() {
        val server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        val main = Phone.launch(MainActivity::class.java, MainActivity.getStartIntent(Phone.app, Phone.CHANNEL))
        val list = main.findViewById<RecyclerView>(R.id.subscriptions_recycler_view)
        val image = Phone.waitFor { list.findViewHolderForAdapterPosition(2) }.itemView.findViewById<ImageView>(R.id.item_subscription_image_view)
        val bitmap = Phone.waitFor { (image.drawable as? BitmapDrawable)?.bitmap }
        server.stop()
        // A transparent corner (alpha 0) and an opaque centre (alpha 255) show that the icon was
        // cropped to a circle.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)))
        assertEquals(255, Color.alpha(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)))
        assertEquals(listOf("garden hour", "6 videos", "News Daily", "5 videos", "Tech Talk Weekly", "7 videos"), Phone.texts(list))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val channel = shadowOf(main).nextStartedActivity
        assertEquals(ChannelActivity::class.java.name, channel.component!!.className)
        // The channel id is read with the literal extra key "extra_channel_id".
        assertEquals("UCgardenhour", channel.getStringExtra("extra_channel_id"))
    }
}
