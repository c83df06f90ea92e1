// Plain stand-in for the video player SDK's early-start signal to the player's ad server, which
// can't be had here: it logs the signal instead of sending it, then ends its thread.
package com.quadator.connatixplayersdk.external

import android.os.HandlerThread
import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger
import java.net.URL

class EarliestPlayerInitRunnable(private val url: URL, private val thread: HandlerThread) : Runnable {
    override fun run() {
        Logger.log(LogLevel.DEBUG, "ConnatixPlayer", "Earliest player init: $url")
        thread.quit()
    }
}
