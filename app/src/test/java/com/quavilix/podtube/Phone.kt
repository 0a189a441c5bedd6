/*
 * Sets up a Robolectric phone for tests and drives it. setUp starts the server, writes the
 * preferences and installs the account, Play services, network and media provider. launch and next
 * bring activities up, following each started intent by hand. waitFor and settle run the main
 * looper until a condition holds or the screen stops changing, and texts reads what is visible.
 * Call setUp before launching anything.
 */
package com.quavilix.podtube

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.mediastore.MediaStoreStandIn
import standin.server.StandInServer

/**
 * Plays the phone's part for the start and the tests: the stand-in server behind the app's API
 * root setting, a Google account, Play services, a network with internet and MediaStore.
 */
object Phone {
    const val ACCOUNT = "listener@example.com"
    const val CHANNEL = "UClistener"

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * [chosenAccount] stores the account as the app does once it was chosen, [channelId] the
     * channel chosen at sign-in.
     */
    fun setUp(playServices: Boolean = true, network: Boolean = true, chosenAccount: Boolean = false,
              channelId: String? = null): StandInServer {
        val server = StandInServer.start()
        // commit() writes synchronously, so the values are in place before any launch. putString
        // with null removes the key, so chosenAccount false or a null channelId leaves that
        // setting absent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("api_root_url", server.rootUrl())
                .putString("account_name", ACCOUNT.takeIf { chosenAccount }).putString("channel_id", channelId).commit()
        // The account is always added to the account manager, even when chosenAccount is false, so
        // it can be listed and picked.
        shadowOf(AccountManager.get(app)).addAccount(Account(ACCOUNT, "com.google"))
        // With playServices false, no package with that name is installed on the shadow package
        // manager.
        if (playServices) shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        setNetwork(network)
        // Shared storage holds the public folders, as on the phone; MediaStore lists their podcasts.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).parentFile!!.toPath())
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        return server
    }

    /**
     * The active network always gets capabilities; connected only decides whether INTERNET is
     * among them. false therefore models a network without internet rather than no network, and
     * tests can call this again midway to switch.
     */
    fun setNetwork(connected: Boolean) {
        val connectivityManager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (connected) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(activityClass, intent).setup().get()

    /**
     * Starts the activity that [activity] asked to start, as the phone does.
     */
    fun next(activity: Activity): Activity {
        // nextStartedActivity removes the intent it returns, so each started activity is followed
        // only once. The intent must name its component explicitly, or the !! below throws.
        val intent = waitFor { shadowOf(activity).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * Runs the main thread until [condition] gives a value that is not null or false.
     */
    fun <T> waitFor(timeoutMs: Long = 20000, condition: () -> T?): T {
        // Example: with the default 20000 ms and a 20 ms sleep, the condition is tried roughly a
        // thousand times before check throws IllegalStateException with "Timed out waiting".
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = condition()
            // Boolean false counts as not ready, so a condition may return a plain Boolean; any
            // other non-null value, even 0 or an empty list, ends the wait.
            if (value != null && value != false) return value
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            Thread.sleep(20)
        }
    }

    /**
     * Waits until what the screen shows has stopped changing, and gives it.
     */
    fun settle(activity: Activity): List<String> {
        var last = emptyList<String>()
        var same = 0
        // Five equal readings in a row are needed, each after a 100 ms sleep. That is at least 500
        // ms, or 600 ms when the first reading is not empty. There is no time limit, so the loop
        // keeps going while the texts keep changing.
        while (same < 5) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            val now = texts(activity)
            same = if (now == last) same + 1 else 0
            last = now
        }
        return last
    }

    /**
     * The texts a person sees on the screen, in layout order.
     */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /**
     * A view that is not shown drops its whole subtree. ViewGroups give their children in index
     * order, and only TextViews with non-empty text add an entry, which includes subclasses such
     * as Button.
     */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
