/*
 * Converts between video ids and YouTube watch links.
 */
package com.quavilix.podtube.util

import java.util.regex.Pattern

object NetworkUtil {
    private val patYouTubePageLink =
        Pattern.compile("(http|https)://(www\\.|m.|)youtube\\.com/watch\\?v=(.+?)( |\\z|&)")
    private val patYouTubeShortLink =
        Pattern.compile("(http|https)://(www\\.|)youtu.be/(.+?)( |\\z|&)")

    fun linkById(id: String): String {
        return "http://www.youtube.com/watch?v=$id"
    }

    fun idByLink(link: String): String? {
        val pageMatcher = patYouTubePageLink.matcher(link)
        val shortMatcher = patYouTubeShortLink.matcher(link)
        return when {
            pageMatcher.find() -> pageMatcher.group(3)
            shortMatcher.find() -> shortMatcher.group(3)
            "\\p{Graph}+?".toRegex().matches(link) -> link
            else -> null
        }
    }
}
