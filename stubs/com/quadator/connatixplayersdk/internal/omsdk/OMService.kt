// Plain stand-in for the video player SDK's ad measurement service (Open Measurement), which is not
// rebuilt: it keeps its session state and the friendly obstructions that it is given.
package com.quadator.connatixplayersdk.internal.omsdk

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.quadator.connatixplayersdk.external.ObstructionPurpose

class OMService(context: Context, webView: WebView) {
    var active = false
        private set
    val obstructions = mutableMapOf<View, ObstructionPurpose>()

    fun activate() {
        active = true
    }

    fun finishAdSession() {
        active = false
    }

    fun addFriendlyObstruction(view: View, purpose: ObstructionPurpose, detailedReason: String?) {
        obstructions[view] = purpose
    }

    fun removeFriendlyObstruction(view: View) {
        obstructions.remove(view)
    }
}
