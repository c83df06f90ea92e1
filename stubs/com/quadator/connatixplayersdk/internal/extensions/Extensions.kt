// Stand-in for the video player SDK's extensions: clamping, and the connection-type update that the
// player view sends to the page.
package com.quadator.connatixplayersdk.internal.extensions

import com.quadator.connatixplayersdk.external.APIListener
import com.quadator.connatixplayersdk.external.APIResultListener
import com.quadator.connatixplayersdk.external.ConnatixPlayer
import com.quadator.connatixplayersdk.internal.jsapi.JSBaseAPI

interface UpdateConnectionTypeListener : APIListener

fun Float.clamp(min: Float, max: Float): Float = coerceIn(min, max)

fun ConnatixPlayer.updateConnectionType(connectionType: Int, listener: UpdateConnectionTypeListener) {
    jsConsoleListenerQueue.enqueue(ConnatixPlayer.ConsoleListener(listener, connectionType))
    injectJavascript(JSBaseAPI.updateConnectionType(connectionType), APIResultListener(listener, this))
}
