/*
 * Runs the app from launch to its main screen against the server returned by Phone.setUp, printing
 * what each screen shows. The account picker that the splash starts is answered with
 * Phone.ACCOUNT, and each later screen is left by clicking the first row of its sign-in list until
 * MainActivity appears.
 */
package com.quavilix.podtube

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import com.quavilix.podtube.ui.main.MainActivity
import com.quavilix.podtube.ui.splash.SplashActivity
import java.io.OutputStream
import java.io.PrintStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the phone does, against the stand-in server, and follows its own navigation
 * from the splash to the main screen, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        // Only what this start prints reaches the console; the libraries' own logging does not.
        val out = System.out
        // Standard output is silenced for the whole run; the local println writes to the saved
        // stream, which is put back once the server stops.
        System.setOut(PrintStream(OutputStream.nullOutputStream()))
        fun println(line: String) = out.println(line)
        val server = Phone.setUp()
        println("Stand-in server: ${server.rootUrl()}")
        val splash = Phone.launch(SplashActivity::class.java)
        // The activity the splash started for a result, which is the account picker answered
        // below.
        val picker = shadowOf(splash).nextStartedActivityForResult
        println("Splash asks for an account, answered with ${Phone.ACCOUNT}")
        shadowOf(splash).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, Phone.ACCOUNT))
        var screen: Activity = Phone.next(splash)
        while (true) {
            println("${screen.javaClass.simpleName}: ${Phone.settle(screen)}")
            if (screen is MainActivity) break
            // Every screen before the main one shows the sign-in list, and clicking its first row
            // moves on to the next screen.
            screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.sign_in_recycler_view)
                    .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            screen = Phone.next(screen)
        }
        server.stop()
        System.setOut(out)
    }
}
