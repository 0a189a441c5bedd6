/*
 * A Timber tree that forwards log calls to Crashlytics. Tagged messages become breadcrumb log
 * lines prefixed with a priority letter, and any throwable is recorded as a non-fatal exception
 * whatever the priority.
 */
package com.quavilix.podtube.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

private const val VERBOSE = "V"
private const val DEBUG = "D"
private const val INFO = "I"
private const val WARN = "W"
private const val ERROR = "E"
private const val ASSERT = "A"

class CrashlyticsTree : Timber.Tree() {
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Untagged messages are not sent, but their throwable is still recorded below. Example:
        // priority Log.WARN, tag "Net", message "down" gives "W/Net: down".
        if (tag != null) {
            val log = "${priorityToString(priority)}/$tag: $message"
            crashlytics.log(log)
        }

        t?.let { throwable ->
            crashlytics.recordException(throwable)
        }
    }

    /**
     * Priorities outside the six standard levels are shown as "?".
     */
    private fun priorityToString(priority: Int) = when (priority) {
        Log.VERBOSE -> VERBOSE
        Log.DEBUG -> DEBUG
        Log.INFO -> INFO
        Log.WARN -> WARN
        Log.ERROR -> ERROR
        Log.ASSERT -> ASSERT
        else -> "?"
    }
}
