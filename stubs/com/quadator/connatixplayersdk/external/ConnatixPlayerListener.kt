// Stand-in for the video player SDK's host listener: what the player view tells the app.
package com.quadator.connatixplayersdk.external

interface ConnatixPlayerListener {
    fun receivedHTMLString(html: String) {}
    fun onConnectionChange(connected: Boolean) {}
    fun receivedConnatixEvent(event: PlayerEvent) {}
}
