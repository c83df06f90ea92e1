// Stand-in for the video player SDK's internals: where the web player's library lives, the result
// callback of evaluated JavaScript, the log and the queue of calls waiting for an answer.
package com.quadator.connatixplayersdk.internal

import android.util.Log
import com.quadator.connatixplayersdk.external.PlayerType

object API {
    fun apiPathForPlayerType(playerType: PlayerType, customerId: String?): String =
            "//cdn.player.example/p/${playerType.name.lowercase()}/$customerId/player.js"
}

interface JSResultListener<T> {
    fun onResult(result: T?)
}

enum class LogLevel(val priority: Int) { DEBUG(Log.DEBUG), ERROR(Log.ERROR) }

object Logger {
    fun log(level: LogLevel, tag: String, message: String) {
        Log.println(level.priority, tag, message)
    }
}

class Queue<T> {
    private val items = ArrayDeque<T>()

    @Synchronized
    fun enqueue(item: T) = items.addLast(item)

    @Synchronized
    fun first(): T? = items.firstOrNull()

    @Synchronized
    fun dequeue(): T? = items.removeFirstOrNull()
}
