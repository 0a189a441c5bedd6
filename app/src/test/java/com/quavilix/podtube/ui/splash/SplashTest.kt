/*
 * Robolectric tests of the splash screen's start sequence under different phone setups passed to
 * Phone.setUp. The checks run in a fixed order: Play services first, then the account, then the
 * network. Only when all three pass does the splash open sign-in, or main when a channel is
 * stored. The tests also cover storing the picked account and using it again, a dialog that waits
 * for a network until a callback releases it, and Play services installed through the error
 * dialog's result. Each test keeps its server in one nullable field, so a single teardown stops
 * it.
 */
package com.quavilix.podtube.ui.splash

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import androidx.preference.PreferenceManager
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.ui.main.MainActivity
import com.quavilix.podtube.ui.signin.SignInActivity
import com.quavilix.podtube.util.CrashlyticsTree
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import standin.server.StandInServer
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /**
     * Nullable so the teardown works for every test; each test assigns it before anything else.
     */
    private var server: StandInServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    @Test
    fun theStartOpensSignInWithoutAStoredChannelAndMainWithOne() {
        server = Phone.setUp(chosenAccount = true)
        // Starting the app builds the dependency graph, plants the Crashlytics logging tree and
        // installs an RxJava error handler.
        assertNotNull(PodTubeApp[Phone.app].component.pagedRepo())
        assertTrue(Timber.forest().any { it is CrashlyticsTree })
        assertNotNull(RxJavaPlugins.getErrorHandler())
        // Without a stored channel the splash opens sign-in; once "channel_id" is stored, it opens
        // main with that channel in the intent.
        assertEquals(SignInActivity::class.java, Phone.next(Phone.launch(SplashActivity::class.java)).javaClass)

        PreferenceManager.getDefaultSharedPreferences(Phone.app).edit().putString("channel_id", Phone.CHANNEL).commit()
        val main = Phone.next(Phone.launch(SplashActivity::class.java))
        assertEquals(MainActivity::class.java, main.javaClass)
        assertEquals(Phone.CHANNEL, main.intent.getStringExtra("extra_channel_id"))
    }

    @Test
    fun theChosenAccountIsStoredAndRestoredAtTheNextStart() {
        // No account is chosen, so the splash starts the account picker for a result.
        server = Phone.setUp()
        val splash = Phone.launch(SplashActivity::class.java)
        val picker = shadowOf(splash).nextStartedActivityForResult
        shadowOf(splash).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, Phone.ACCOUNT))
        assertEquals(SignInActivity::class.java, Phone.next(splash).javaClass)
        assertEquals(Phone.ACCOUNT, PreferenceManager.getDefaultSharedPreferences(Phone.app).getString("account_name", null))

        // A new process starts with a credential that has no account.
        PodTubeApp[Phone.app].component.googleAccountCredential().selectedAccount = null
        // With the credential's account cleared, the splash still reaches sign-in, so the account
        // comes from the stored "account_name" rather than a new pick.
        assertEquals(SignInActivity::class.java, Phone.next(Phone.launch(SplashActivity::class.java)).javaClass)
    }

    @Test
    fun playServicesAreCheckedBeforeTheAccount() {
        server = Phone.setUp(playServices = false)
        val splash = Phone.launch(SplashActivity::class.java)
        // With Play services missing, an error dialog shows and nothing is started, not even the
        // account picker.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun theAccountIsAskedForBeforeTheNetwork() {
        server = Phone.setUp(network = false)
        val splash = Phone.launch(SplashActivity::class.java)
        // The network is off, yet the account picker starts first and no dialog shows. Only the
        // component of the choose-account intent for "com.google" accounts is compared.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null).component,
                shadowOf(splash).nextStartedActivityForResult.intent.component)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun offlineTheSplashWaitsForTheNetworkAndThenGoesOn() {
        server = Phone.setUp(network = false, chosenAccount = true)
        val splash = Phone.launch(SplashActivity::class.java)
        // No network, so the splash shows a waiting dialog and starts nothing.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)

        // The phone now has a network, but the splash moves on only when a network callback tells
        // it.
        Phone.setNetwork(true)
        val connectivityManager = Phone.app.getSystemService(ConnectivityManager::class.java)
        // The wait lasts until the ConnectivityManager shadow lists at least one registered
        // callback.
        val callbacks = Phone.waitFor { shadowOf(connectivityManager).networkCallbacks.takeIf { it.isNotEmpty() } }
        // Every registered callback hears that the active network is available. The splash then
        // opens sign-in and closes its dialog.
        callbacks.forEach { it.onAvailable(connectivityManager.activeNetwork!!) }
        assertEquals(SignInActivity::class.java, Phone.next(splash).javaClass)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun offlineTheSplashGoesOnWhenAnotherNetworkIsLostWhileTheActiveOneHasInternet() {
        server = Phone.setUp(network = false, chosenAccount = true)
        val splash = Phone.launch(SplashActivity::class.java)
        Phone.setNetwork(true)
        val connectivityManager = Phone.app.getSystemService(ConnectivityManager::class.java)
        val callbacks = Phone.waitFor { shadowOf(connectivityManager).networkCallbacks.takeIf { it.isNotEmpty() } }
        // A network other than the active one is lost. Because the active network has internet,
        // the splash goes on instead of waiting.
        callbacks.forEach { it.onLost(ShadowNetwork.newInstance(7)) }
        assertEquals(SignInActivity::class.java, Phone.next(splash).javaClass)
    }

    @Test
    fun playServicesSetUpThroughTheDialogLetTheSplashGoOn() {
        server = Phone.setUp(playServices = false, chosenAccount = true)
        val splash = Phone.launch(SplashActivity::class.java)
        // Installing the package makes Play services available when the splash checks again.
        shadowOf(Phone.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        // With the package installed, an OK result delivered with this request code lets the
        // splash move on to sign-in.
        shadowOf(splash).callOnActivityResult(1002, Activity.RESULT_OK, null)
        assertEquals(SignInActivity::class.java, Phone.next(splash).javaClass)
    }
}
