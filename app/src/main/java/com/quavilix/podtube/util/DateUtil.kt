/*
 * Turns a publish time into a relative phrase such as "3 hours ago" using DateUtils, and falls
 * back to showing the time as text if parsing or formatting fails. One overload parses a UTC
 * timestamp string; the other reads the millisecond value of a DateTime directly.
 */
package com.quavilix.podtube.util

import android.text.format.DateUtils
import com.google.api.client.util.DateTime
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateUtil {
    /**
     * The pattern needs a literal Z and no fractional seconds, so input with milliseconds or with
     * an offset such as +01:00 fails to parse and takes the fallback path.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply {
        // The trailing Z means UTC.
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun tryRelativeTimeSpan(publishedAt: String): CharSequence {
        return try {
            val date = dateFormat.parse(publishedAt)!!
            DateUtils.getRelativeTimeSpanString(date.time)
        } catch (e: Throwable) {
            Timber.e(e)
            publishedAt
        }
    }

    fun tryRelativeTimeSpan(publishedAt: DateTime): CharSequence {
        return try {
            // DateTime.value is milliseconds since the epoch, which is the unit DateUtils expects.
            DateUtils.getRelativeTimeSpanString(publishedAt.value)
        } catch (e: Throwable) {
            Timber.e(e)
            publishedAt.toStringRfc3339()
        }
    }
}
