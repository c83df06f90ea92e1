// Plain stand-in for the video player SDK's ad measurement service (Open Measurement), which is not
// rebuilt: its session and friendly obstructions are taken and measure nothing.
package com.quadator.connatixplayersdk.internal.omsdk

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.quadator.connatixplayersdk.external.ObstructionPurpose

@Suppress("UNUSED_PARAMETER")
class OMService(context: Context, webView: WebView) {
    fun activate() {}

    fun finishAdSession() {}

    fun addFriendlyObstruction(view: View, purpose: ObstructionPurpose, detailedReason: String?) {}

    fun removeFriendlyObstruction(view: View) {}
}
