/*
 * Single-method callback that receives a followed link together with the index of its article.
 */
package com.sollario.feedapp

/** Opens a link that the user followed in the article at index. */
interface UrlHandler {
    fun loadUrl(url: String, index: Int)
}
