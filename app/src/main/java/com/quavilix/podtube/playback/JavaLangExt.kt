/*
 * String? helpers for playback: a null-aware, case-insensitive substring test used by the catalog
 * search, and form-style URL encoding.
 */
package com.quavilix.podtube.playback

import java.net.URLEncoder
import java.nio.charset.Charset

/**
 * Two nulls match and a single null never does. Lowercasing uses the default locale.
 */
fun String?.containsCaseInsensitive(other: String?): Boolean = when {
    this == null && other == null -> true
    // An empty other falls through to the else branch and gives true, since every string contains
    // "".
    this == null || other == null -> false
    else -> this.toLowerCase().contains(other.toLowerCase())
}

/**
 * Null encodes as an empty string; "a b&c" gives "a+b%26c".
 */
val String?.urlEncoded: String
    get() = if (Charset.isSupported("UTF-8")) {
        URLEncoder.encode(this ?: "", "UTF-8")
    } else {
        // If UTF-8 is not supported, use the default charset.
        @Suppress("deprecation")
        URLEncoder.encode(this ?: "")
    }
