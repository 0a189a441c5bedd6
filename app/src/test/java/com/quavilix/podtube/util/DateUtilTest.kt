/*
 * Checks that tryRelativeTimeSpan turns a UTC ISO-8601 timestamp into a date text in the default
 * time zone, and hands back unreadable text unchanged.
 */
package com.quavilix.podtube.util

import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateUtilTest {

    @Test
    fun aDateIsShownRelativeAndAnUnreadableOneAsItCame() {
        assertEquals("Jan 18, 2024", DateUtil.tryRelativeTimeSpan("2024-01-18T10:00:00Z").toString())
        assertEquals("18.01.2024", DateUtil.tryRelativeTimeSpan("18.01.2024"))
    }

    @Test
    fun aTimeEndingInZIsReadAsUtcInAnyTimeZone() {
        // The zone is saved here and restored in finally, so a failed assertion cannot leave later
        // tests running in GMT+05:00.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"))
        try {
            // 22:00 UTC is already the next day five hours east.
            assertEquals("Jan 19, 2024", DateUtil.tryRelativeTimeSpan("2024-01-18T22:00:00Z").toString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
