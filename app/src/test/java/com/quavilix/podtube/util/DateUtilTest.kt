package com.quavilix.podtube.util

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
}
