/*
 * Robolectric tests of the video screen, each with a server for an account with a stored channel.
 * The screen cues a video from a start intent with an id, from a shared or viewed link, or from a
 * new intent. It shows the details and stores a row in the podtube database, and its chip, buttons
 * and menu start other screens; started() reads those intents, skipping the mini player's
 * permission request. Further tests cover the error view and its reload for an unknown id, and
 * sign-in when the account is missing. They also cover unusable links, which finish the screen
 * with a toast, and listen, download and share, which follow the user's switches and remote config
 * and are checked again on resume.
 */
package com.quavilix.podtube.ui.video

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.text.Spanned
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.preference.PreferenceManager
import com.google.android.material.chip.Chip
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.R
import com.quavilix.podtube.data.RemoteConfigServer
import com.quavilix.podtube.ui.channel.ChannelActivity
import com.quavilix.podtube.ui.common.ErrorView
import com.quavilix.podtube.ui.settings.SettingsActivity
import com.quavilix.podtube.ui.signin.SignInActivity
import com.quavilix.podtube.util.chrome.CustomTabsURLSpan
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
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class VideoTest {

    private lateinit var server: StandInServer
    /**
     * A getter, so every read goes to the current default preferences.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(Phone.app)

    @Before
    fun setUp() {
        server = Phone.setUp(chosenAccount = true, channelId = Phone.CHANNEL)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Launches the screen with any intent, including share, view and empty intents.
     */
    private fun open(intent: Intent) = Phone.launch(VideoActivity::class.java, intent)

    /**
     * Builds the screen's own start intent for a video id.
     */
    private fun open(videoId: String) = open(VideoActivity.getStartIntent(Phone.app, videoId))

    /** The next activity the screen started, past the mini player's storage permission request. */
    private fun started(activity: Activity): Intent = Phone.waitFor {
        // nextStartedActivity removes each intent it returns, and takeUnless turns the permission
        // request into null. The wait therefore keeps polling until some other intent has been
        // started.
        shadowOf(activity).nextStartedActivity?.takeUnless { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
    }

    @Test
    fun aVideoShowsItsDetailsStoresItsRowAndItsButtonsAndMenuLeadOn() {
        val video = open("tech_ep_003")
        // containsAll checks only a subset of the screen's texts, so other texts and their order
        // do not matter.
        assertTrue(Phone.settle(video).containsAll(listOf("Cued video tech_ep_003", "Episode 3: Reactive streams",
                "18342 views", "955", "21", "Jan 18, 2024", "Tech Talk Weekly")))
        val description = video.findViewById<TextView>(R.id.content_video_description_text_view).text as Spanned
        // The link in the description is a CustomTabsURLSpan, so a tap opens it in a custom tab;
        // single requires exactly one.
        assertEquals("https://example.org/techtalk/3",
                description.getSpans(0, description.length, CustomTabsURLSpan::class.java).single().url)
        val chip = video.findViewById<Chip>(R.id.content_video_channel_chip)
        Phone.waitFor { chip.chipIcon }
        // Reading the app's database file directly, read-only, checks the stored channel column
        // without going through the app's own data classes.
        val db = SQLiteDatabase.openDatabase(Phone.app.getDatabasePath("podtube.db").path, null, SQLiteDatabase.OPEN_READONLY)
        assertEquals("Tech Talk Weekly", DatabaseUtils.stringForQuery(db, "SELECT channel FROM podtube WHERE id = ?", arrayOf("tech_ep_003")))

        chip.performClick()
        // The chip opens the channel screen for the video's channel id.
        assertEquals(ChannelActivity::class.java.name to "UCtechtalk",
                started(video).run { component!!.className to getStringExtra("extra_channel_id") })
        val link = Uri.parse("http://www.youtube.com/watch?v=tech_ep_003")
        // Shown only when the player could not start.
        val openInSystem = video.findViewById<Button>(R.id.content_video_open_in_system_button)
        // The view is hidden, but performClick still calls its listener, so the intent it starts
        // can be checked.
        assertFalse(openInSystem.isShown)
        openInSystem.performClick()
        // The view intent carries the video's watch link.
        assertEquals(Intent.ACTION_VIEW to link, started(video).run { action to data })
        shadowOf(video).clickMenuItem(R.id.action_share)
        val share = started(video)
        // Share goes through a chooser that wraps a send intent whose text is the same watch link.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND to link.toString(),
                share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.run { action to getStringExtra(Intent.EXTRA_TEXT) })
        video.findViewById<Button>(R.id.content_video_chrome_button).performClick()
        val tab = started(video)
        // The chrome button opens the video's embed page; the session extra marks the intent as a
        // custom tab.
        assertEquals(Uri.parse("https://www.youtube.com/embed/tech_ep_003"), tab.data)
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"))
        shadowOf(video).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, started(video).component!!.className)
    }

    @Test
    fun sharedAndViewedLinksOpenTheirVideoAndAnUnusableOneFinishesWithAToast() {
        fun send(text: String?) = open(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))
        // The id is found inside surrounding words in a short link, and in a mobile watch link
        // that carries another query parameter.
        assertTrue("Cued video grdn_ep_001" in Phone.texts(send("Listen: https://youtu.be/grdn_ep_001 now")))
        assertTrue("Cued video grdn_ep_002" in Phone.texts(send("https://m.youtube.com/watch?v=grdn_ep_002&t=30")))
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/news_ep_002"))
        // Short links resolve to this screen alone, while the watch-link form resolves to no
        // activity of the app.
        assertEquals(VideoActivity::class.java.name, Phone.app.packageManager.queryIntentActivities(view, 0).single().activityInfo.name)
        assertTrue("Cued video news_ep_002" in Phone.texts(open(view)))
        // The screen's own "open in system" link goes to other apps, not back to this screen.
        val watch = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=news_ep_002"))
        assertTrue(Phone.app.packageManager.queryIntentActivities(watch, 0).isEmpty())

        // Text without a link, a null text and an empty intent each finish the screen, so three
        // toasts are shown and the last reads "Incorrect link".
        assertTrue(listOf(send("no link here"), send(null), open(Intent())).all { it.isFinishing })
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals("Incorrect link", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUnknownVideoShowsTheErrorViewWhoseReloadLoadsAgainAndAnAccountErrorLeadsToSignIn() {
        val video = open("no_such_video")
        val error = video.findViewById<ErrorView>(R.id.video_error_view)
        Phone.waitFor { error.isShown }
        // An unknown id gives an empty result, shown as "List is empty." with Retry and Cancel.
        assertEquals(listOf("Error", "List is empty.", "Retry", "Cancel"), Phone.texts(error))
        error.findViewById<Button>(R.id.button_reload).performClick()
        // Reload hides the error and shows the progress view at once; the fetch then fails again
        // and the error returns.
        assertFalse(error.isShown)
        assertTrue(video.findViewById<View>(R.id.video_progress_view).isShown)
        Phone.waitFor { error.isShown }

        // With the account cleared, the next load starts sign-in and finishes the screen.
        PodTubeApp[Phone.app].component.googleAccountCredential().selectedAccount = null
        val withoutAccount = open("tech_ep_003")
        assertEquals(SignInActivity::class.java.name, started(withoutAccount).component!!.className)
        assertTrue(withoutAccount.isFinishing)
    }

    @Test
    fun listenDownloadAndShareNeedTheUserSwitchAndRemoteConfigAndAreRecheckedOnResume() {
        val config = RemoteConfigServer(listen = false, download = true, share = true)
        // Remote config forbids listening and allows download and share, while the user's switch
        // forbids download.
        preferences.edit().putString("api_root_url", config.rootUrl).putBoolean("allow_download", false).commit()
        val remoteConfig = PodTubeApp[Phone.app].component.remoteConfig()
        // The wait lets the fetched config reach remoteConfig before the root url points back at
        // the server, from which the video itself is fetched.
        Phone.waitFor { !remoteConfig.settingsAllowListen }
        preferences.edit().putString("api_root_url", server.rootUrl()).commit()
        val screen = Robolectric.buildActivity(VideoActivity::class.java, VideoActivity.getStartIntent(Phone.app, "tech_ep_003")).setup()
        val video = screen.get()
        // Gives the visibility of the listen button, the download button and the share item, in
        // that order. The menu is built on a fresh MenuBuilder through the activity's own
        // callbacks.
        fun shown() = listOf(R.id.content_video_listen_button, R.id.content_video_download_button).map { video.findViewById<View>(it).isShown } +
                MenuBuilder(video).also { video.onCreateOptionsMenu(it); video.onPrepareOptionsMenu(it) }.findItem(R.id.action_share).isVisible
        // Listen is off through remote config, download through the user's switch, and share stays
        // on.
        assertEquals(listOf(false, false, true), shown())

        preferences.edit().putBoolean("allow_download", true).putBoolean("allow_share", false).commit()
        // Pausing and resuming makes the screen read the switches again: download comes on, share
        // goes off, and listen stays off through remote config.
        screen.pause().resume()
        assertEquals(listOf(false, true, false), shown())
        config.stop()
    }

    @Test
    fun aNewIntentCuesItsVideo() {
        val screen = Robolectric.buildActivity(VideoActivity::class.java, VideoActivity.getStartIntent(Phone.app, "tech_ep_003")).setup()
        Phone.waitFor { Phone.texts(screen.get()).containsAll(listOf("Cued video tech_ep_003", "Episode 3: Reactive streams")) }
        // newIntent hands the running screen a second video, which it cues and whose title it
        // shows.
        screen.newIntent(VideoActivity.getStartIntent(Phone.app, "grdn_ep_001"))
        Phone.waitFor { Phone.texts(screen.get()).containsAll(listOf("Cued video grdn_ep_001", "Composting basics")) }
    }
}
