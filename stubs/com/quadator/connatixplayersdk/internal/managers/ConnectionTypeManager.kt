// Stand-in for the video player SDK's connection-type lookup: the active network as the connection
// type codes of the OpenRTB standard (0 unknown or none, 1 ethernet, 2 wifi, 3 cellular).
package com.quadator.connatixplayersdk.internal.managers

import android.content.Context
import android.net.ConnectivityManager

class ConnectionTypeManager(private val context: Context) {
    val currentConnectionType: Int
        get() {
            val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return when (manager.activeNetworkInfo?.type) {
                ConnectivityManager.TYPE_ETHERNET -> 1
                ConnectivityManager.TYPE_WIFI -> 2
                ConnectivityManager.TYPE_MOBILE -> 3
                else -> 0
            }
        }
}
