/*
 * Checks that idByLink takes the v parameter from watch links, even mid-sentence or before &t=,
 * the path from youtu.be links, or a bare id, and gives null for text with a space; also checks
 * that linkById builds a watch link.
 */
package com.quavilix.podtube.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NetworkUtilTest {

    @Test
    fun idByLinkReadsPageAndShortLinksAndBareIds() {
        assertEquals("tech_ep_003", NetworkUtil.idByLink("https://www.youtube.com/watch?v=tech_ep_003&t=10"))
        assertEquals("abc", NetworkUtil.idByLink("Look: http://m.youtube.com/watch?v=abc now"))
        assertEquals("xyz", NetworkUtil.idByLink("https://youtu.be/xyz"))
        assertEquals("justAnId", NetworkUtil.idByLink("justAnId"))
        assertNull(NetworkUtil.idByLink("two words"))
        assertEquals("http://www.youtube.com/watch?v=xyz", NetworkUtil.linkById("xyz"))
    }
}
