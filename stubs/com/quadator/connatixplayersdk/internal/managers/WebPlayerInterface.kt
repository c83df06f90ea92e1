// Stand-in for the video player SDK's JavaScript bridge (window.androidSDKInterface): the page tells
// the view that the player rendered and sends it the events it listens for, on the main thread.
package com.quadator.connatixplayersdk.internal.managers

import android.webkit.JavascriptInterface
import com.quadator.connatixplayersdk.external.BaseAPIException
import com.quadator.connatixplayersdk.external.ConnatixPlayer
import com.quadator.connatixplayersdk.external.EventType
import com.quadator.connatixplayersdk.external.PlayerEvent
import com.quadator.connatixplayersdk.internal.omsdk.OMService

class WebPlayerInterface(private val player: ConnatixPlayer, private val omService: OMService) {
    /** The obstructions that were added before rendering go to the measurement service now. */
    @JavascriptInterface
    fun playerRendered() {
        player.post {
            player.playerRendered = true
            for (obstruction in player.friendlyObstructions) {
                try {
                    omService.addFriendlyObstruction(obstruction.view, obstruction.purpose, obstruction.detailedReason)
                } catch (e: Exception) {
                    obstruction.listener?.onException(BaseAPIException.AddFriendlyObstructionError("ConnatixPlayer", e))
                }
            }
        }
    }

    @JavascriptInterface
    fun getPlayerEvent(event: String, data: String?) {
        player.post { player.sendNativeEvent(PlayerEvent(EventType.of(event), data)) }
    }
}
