/*
 * Robolectric tests of the settings screen. Each runs against a server for an account with a
 * stored channel, with the playback service bound. Which switches are listed depends on remote
 * config, read from the root url in the "api_root_url" preference; that url must be committed
 * before the activity starts, and a pull on the swipe layout fetches the config again. The tests
 * also cover the licences link and the mini player connecting and later unbinding. They cover the
 * ad-consent form, whose stored choice is shown next time in a snackbar, and the error dialog when
 * the config server cannot be reached.
 */
package com.quavilix.podtube.ui.settings

import android.app.AlertDialog
import android.support.v4.media.session.MediaControllerCompat
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PhoneMedia
import com.quavilix.podtube.R
import com.quavilix.podtube.data.RemoteConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var server: StandInServer
    /**
     * A getter, so every read goes to the current default preferences of the app.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(Phone.app)
    /**
     * Titles of every item, in list order, as shown before a fetched config hides any of them.
     */
    private val allItems = listOf("Allow listening", "Allow downloads", "Allow sharing", "Ad consent", "Open-source licences")

    @Before
    fun setUp() {
        server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
        // The phone binds the app's media service when the mini player connects.
        PhoneMedia.bindPlaybackService()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The preference list is the fragment's RecyclerView; its children are the bound item rows.
     */
    private fun items(settings: SettingsActivity) =
            (settings.supportFragmentManager.findFragmentById(R.id.settings_fragment) as SettingsFragment).listView

    /**
     * single fails the test when no bound row, or more than one, contains the title, so a title
     * must be unique among the rows.
     */
    private fun click(settings: SettingsActivity, title: String) =
            items(settings).run { (0 until childCount).map(::getChildAt).single { title in Phone.texts(it) }.performClick() }

    /** Pulling the list down calls the listener the screen set. */
    private fun pull(settings: SettingsActivity) {
        val swipe = settings.findViewById<SwipeRefreshLayout>(R.id.settings_swipe_refresh_layout)
        // SwipeRefreshLayout has no getter for its refresh listener, so reflection reads the
        // private field. Calling onRefresh directly starts the screen's refresh without a drag
        // gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun theSwitchesFollowRemoteConfigAfterAPullTheLicencesOpenAndTheMiniPlayerConnects() {
        val config = RemoteConfigServer(listen = true, download = false, share = true)
        // commit writes synchronously, so the url is stored before the activity reads it.
        preferences.edit().putString("api_root_url", config.rootUrl).commit()
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = screen.get()
        // The screen's media controller exists only once the mini player has connected, so this
        // wait shows the connection.
        Phone.waitFor { MediaControllerCompat.getMediaController(settings) }
        assertEquals(allItems, Phone.texts(items(settings)))

        pull(settings)
        // The config forbids downloads, so after the fetch only that item disappears and the
        // others keep their order.
        Phone.waitFor { "Allow downloads" !in Phone.texts(items(settings)) }
        assertEquals(allItems - "Allow downloads", Phone.texts(items(settings)))
        // The refresh indicator must be cleared once the fetch has ended.
        assertFalse(settings.findViewById<SwipeRefreshLayout>(R.id.settings_swipe_refresh_layout).isRefreshing)

        click(settings, "Open-source licences")
        assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // Stopping the screen disconnects the mini player, which shows up as an unbound service
        // connection in the app's shadow.
        screen.stop()
        Phone.waitFor { shadowOf(Phone.app).unboundServiceConnections.isNotEmpty() }
        config.stop()
    }

    @Test
    fun consentIsAskedForWhileUnknownAndAKnownChoiceIsShownInASnackbar() {
        val settings = Phone.launch(SettingsActivity::class.java)
        click(settings, "Ad consent")
        val form = Phone.waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }
        // Picking item 1 of the form's list stores the non-personalized status.
        form.listView.run { performItemClick(getChildAt(1), 1, 1) }
        assertEquals("NON_PERSONALIZED", preferences.getString("consent_status", null))

        // With a status now stored, the same item shows a snackbar instead of the form.
        click(settings, "Ad consent")
        Phone.waitFor { "You chose non-personalized ads" in Phone.texts(settings) }
    }

    @Test
    fun aFailedFetchShowsItsMessageAndTheSwitchesKeepTheDefaults() {
        // The server stops as soon as it is created, so a fetch from its root url fails.
        val gone = RemoteConfigServer(listen = false, download = false, share = false).apply { stop() }
        preferences.edit().putString("api_root_url", gone.rootUrl).commit()
        val settings = Phone.launch(SettingsActivity::class.java)
        pull(settings)
        val dialog = Phone.waitFor { ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog? }
        // The message begins with the fetched url, the root url followed by "remoteconfig"; the
        // rest of the message is not checked.
        assertTrue(Phone.texts(dialog.window!!.decorView).any { it.startsWith("Fetching ${gone.rootUrl}remoteconfig failed") })
        // After a failed fetch the defaults stay, so every item is still listed.
        assertEquals(allItems, Phone.texts(items(settings)))
    }
}
