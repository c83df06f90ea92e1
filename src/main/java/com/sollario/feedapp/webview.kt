/*
 * An activity that builds one WebView in code and loads the given url. Without a "url" extra it
 * finishes at once and shows nothing.
 */
package com.sollario.feedapp

import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** The in-app browser: opens the "url" extra with the "cookies" extra (name to value) set for it. */
class webview : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url") ?: return finish()
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val cookies = intent.getSerializableExtra("cookies") as Map<String, String>?
        val cookieManager = CookieManager.getInstance()
        // Each cookie is set for the url before loading, so the first request already carries it.
        cookies?.forEach { (name, value) -> cookieManager.setCookie(url, "$name=$value") }
        val browser = WebView(this)
        browser.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        browser.webViewClient = WebViewClient()
        setContentView(browser)
        browser.loadUrl(url)
    }
}
