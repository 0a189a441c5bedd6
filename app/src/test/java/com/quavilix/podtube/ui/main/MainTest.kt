/*
 * Launches MainActivity for the stored channel and waits for the action bar subtitle while the
 * server runs. It then checks the subtitle, the tab labels and that the playback card is hidden.
 * Finally it checks that each of three menu items starts its expected activity.
 */
package com.quavilix.podtube.ui.main

import android.view.View
import com.quavilix.podtube.Phone
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.search.SearchActivity
import com.quavilix.podtube.ui.settings.SettingsActivity
import com.quavilix.podtube.ui.signin.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTest {

    @Test
    fun mainShowsTheStoredChannelsTabsAndItsMenuOpensSearchSettingsAndSignIn() {
        val server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        val main = Phone.launch(MainActivity::class.java, MainActivity.getStartIntent(Phone.app, Phone.CHANNEL))
        Phone.waitFor { main.supportActionBar!!.subtitle }
        // The server is stopped once the subtitle has arrived, because the later checks need no
        // network.
        server.stop()
        assertEquals("Listener", main.supportActionBar!!.subtitle)
        assertTrue(Phone.texts(main).containsAll(listOf("Feed", "Subscriptions", "Downloads")))
        assertEquals(View.GONE, main.findViewById<View>(R.id.playback_card_view).visibility)
        // Each click is checked against the next started activity in turn, so an item that starts
        // nothing or the wrong screen fails for that item alone.
        mapOf(R.id.action_search to SearchActivity::class.java, R.id.action_settings to SettingsActivity::class.java,
                R.id.action_accounts to SignInActivity::class.java).forEach { (item, screen) ->
            shadowOf(main).clickMenuItem(item)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
