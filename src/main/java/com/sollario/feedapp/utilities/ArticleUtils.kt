/*
 * Each function takes an article's HTML string and returns a new one. checkMeteringString may swap
 * the whole page for a locked notice, while the others insert a style tag before the head's
 * closing tag or a comments block before the body's closing tag. None of them parse the HTML; they
 * find the closing tags with a case-insensitive text search.
 */
package com.sollario.feedapp.utilities

import android.net.Uri
import com.sollario.feedapp.models.ContentFontStyles

/**
 * Prepares a live article's HTML for the web reader: access, text size, fonts and commenting.
 */
object ArticleUtils {

    /** Shown instead of an article the reader may not read; its links go to the app's login and subscription. */
    private const val LOCKED_ARTICLE = "<html><body><p>Log in or subscribe to read this article.</p>" +
        "<p><a href=\"app://login\">Log in</a></p><p><a href=\"app://subscribe\">Subscribe</a></p></body></html>"

    /**
     * The HTML, or the locked notice when a logged-out reader has counted more metered articles than
     * allowed (an article just counted up to the limit stays readable) or the article needs an entitlement (a comma-separated list) that the reader lacks.
     */
    fun checkMeteringString(
        html: String,
        loginState: String,
        entitlements: String,
        accessLevel: String?,
        meteringCount: Int,
        maxMeteringPages: Int
    ): String {
        // With a limit of 10, a logged-out reader can still read a metered article at count 10 and
        // is locked at 11, and a logged-in reader is never locked. Any other level must match one
        // entitlement after trimming, so "gold" matches the list " a, gold".
        val locked = when (accessLevel) {
            null, "", "free" -> false
            "metered" -> loginState == "loggedout" && meteringCount > maxMeteringPages
            else -> entitlements.split(",").none { it.trim() == accessLevel }
        }
        return if (locked) LOCKED_ARTICLE else html
    }

    fun setTextSizeMultipler(html: String, multiplier: Float): String {
        // Multiplier 1.25 gives font-size:125%. The product is truncated, so 0.999 gives 99%.
        return addToHead(html, "<style>body{font-size:${(multiplier * 100).toInt()}%}</style>")
    }

    fun applyFontsToContent(html: String, fonts: ContentFontStyles?): String {
        // With no fonts the HTML comes back unchanged, and so it does when both fonts are empty.
        if (fonts == null) return html
        var css = ""
        if (!fonts.bodyFont.isNullOrEmpty()) css += "body{font-family:'${fonts.bodyFont}'}"
        if (!fonts.titleFont.isNullOrEmpty()) css += "h1,h2,h3{font-family:'${fonts.titleFont}'}"
        return if (css.isEmpty()) html else addToHead(html, "<style>$css</style>")
    }

    /** Adds the comments link for the article (its guid and the reader's token as query parameters). */
    fun setCommenting(html: String, url: String?, guid: String?, userToken: String, explanatoryText: String?): String {
        if (url.isNullOrEmpty()) return html
        // Uri.Builder encodes the guid and the token, and keeps any query parameters the url
        // already has.
        val link = Uri.parse(url).buildUpon()
            .appendQueryParameter("guid", guid)
            .appendQueryParameter("token", userToken)
            .build()
        val section = "<div class=\"commenting\"><p>${explanatoryText ?: ""}</p><a href=\"$link\">Comments</a></div>"
        // The block goes before the last </body>. HTML without one gets the block appended at the
        // end.
        val end = html.lastIndexOf("</body>", ignoreCase = true)
        return if (end < 0) html + section else html.substring(0, end) + section + html.substring(end)
    }

    private fun addToHead(html: String, tag: String): String {
        val end = html.indexOf("</head>", ignoreCase = true)
        // Styles go before the first </head>. With no head they are put in front of the whole
        // string.
        return if (end < 0) tag + html else html.substring(0, end) + tag + html.substring(end)
    }
}
