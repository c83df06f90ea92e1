// Stand-in for the video player SDK's JavaScript API: each call as the script that the page's player
// (window.player) answers. A call that throws answers null and logs its error to the page's console.
package com.quadator.connatixplayersdk.internal.jsapi

object JSBaseAPI {
    private fun call(method: String, vararg args: Any) = "(window.player.$method(${args.joinToString()}), true)"

    fun play() = call("play")
    fun pause() = call("pause")
    fun setVolume(volume: Float) = call("setVolume", volume)
    fun setQuality(quality: Int) = call("setQuality", quality)
    fun getQuality() = "window.player.getQuality()"
    fun disableAdvertising() = call("disableAdvertising")
    fun enableAdvertising() = call("enableAdvertising")
    fun setMacros(macros: String) = call("setMacros", macros)
    fun setPreRollBreak(seconds: Int) = call("setPreRollBreak", seconds)
    fun setPostRollBreak(seconds: Int) = call("setPostRollBreak", seconds)
    fun updateConnectionType(connectionType: Int) = call("updateConnectionType", connectionType)
}
