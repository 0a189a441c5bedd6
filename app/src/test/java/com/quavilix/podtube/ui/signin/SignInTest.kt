/*
 * Robolectric tests of the sign-in screen, each with a server and a chosen account. The account's
 * single channel is listed, and clicking it stores "channel_id" and opens the main screen for that
 * channel. Signing out through the menu and its confirmation dialog clears the stored channel and
 * account and returns to the splash. A recoverable authorization error starts its consent intent
 * for a result, and a cancelled result leads to a retry dialog that loads the list again.
 */
package com.quavilix.podtube.ui.signin

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.quavilix.podtube.Phone
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.main.MainActivity
import com.quavilix.podtube.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private lateinit var server: StandInServer
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(Phone.app)

    @Before
    fun setUp() {
        server = Phone.setUp(chosenAccount = true)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun theAccountsChannelsAreListedAndAClickOpensMainForIt() {
        val signIn = Phone.launch(SignInActivity::class.java)
        val list = signIn.findViewById<RecyclerView>(R.id.sign_in_recycler_view)
        Phone.waitFor { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        // The account has exactly one channel, titled "Listener".
        assertEquals(listOf("Listener"), Phone.texts(list))
        assertEquals(Phone.CHANNEL, preferences.getString("channel_id", null))
        // The started intent is turned into the activity it opens, so its class and its intent
        // extras can be checked.
        val main = Phone.next(signIn)
        assertEquals(MainActivity::class.java, main.javaClass)
        assertEquals(Phone.CHANNEL, main.intent.getStringExtra("extra_channel_id"))
    }

    @Test
    fun signOutClearsThePreferencesAndGoesBackToTheSplash() {
        // A stored channel gives the sign-out something to clear.
        preferences.edit().putString("channel_id", Phone.CHANNEL).commit()
        val signIn = Phone.launch(SignInActivity::class.java)
        // The menu item only asks for confirmation; the positive button is what signs out.
        shadowOf(signIn).clickMenuItem(R.id.action_sign_out)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The condition already holds; the wait is there so work queued by the click can run
        // before the preferences are read.
        Phone.waitFor { true }
        assertNull(preferences.getString("channel_id", null))
        assertNull(preferences.getString("account_name", null))
        // Without a stored channel or account, the screen that opens next is the splash.
        assertEquals(SplashActivity::class.java, Phone.next(signIn).javaClass)
    }

    @Test
    fun anAuthorizationTheUserMustGiveOpensItsIntentAndReloadsAfterIt() {
        val signIn = Phone.launch(SignInActivity::class.java)
        val consent = Intent("com.google.android.gms.auth.CONSENT")
        // The consent intent is wrapped the way the API client reports a recoverable authorization
        // error, the exception type requestAuth handles.
        signIn.requestAuth(UserRecoverableAuthIOException(UserRecoverableAuthException("consent needed", consent)))
        // The intent is started for a result, so the screen learns whether the user gave consent.
        val request = shadowOf(signIn).nextStartedActivityForResult
        assertEquals(consent.action, request.intent.action)
        // A cancelled result does not end the screen; it shows a retry dialog.
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        val retry = ShadowDialog.getLatestDialog() as AlertDialog
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val list = signIn.findViewById<RecyclerView>(R.id.sign_in_recycler_view)
        // A bound first row shows that the positive button loaded the channels again.
        Phone.waitFor { list.findViewHolderForAdapterPosition(0) }
    }
}
