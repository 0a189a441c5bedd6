/*
 * Rewrites protocol-relative src attributes in embed HTML to use https, returning the input
 * unchanged when none occur.
 */
package com.quavilix.podtube.util.chrome

private const val incorrectSrcStart = "src=\"//"
private const val correctSrc = "src=\"https://"

fun fixEmbedHtmlIfNeed(input: String): String {
    return if (input.contains(incorrectSrcStart)) {
        input.replace(incorrectSrcStart, correctSrc)
    } else input
}
