// Stand-in for the video player SDK's API surface: the interfaces that the player view implements,
// each call's listener, and the result listeners that hand the page's answer to them.
package com.quadator.connatixplayersdk.external

import android.view.View
import com.quadator.connatixplayersdk.internal.JSResultListener
import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger
import com.quadator.connatixplayersdk.internal.extensions.UpdateConnectionTypeListener
import org.json.JSONObject

interface BaseAPI {
    fun play(listener: PlayListener?)
    fun pause(listener: PauseListener?)
    fun setVolume(volume: Float, listener: SetVolumeListener?)
    fun setQuality(videoQuality: VideoQuality, listener: SetQualityListener?)
    fun getQuality(listener: GetQualityListener)
    fun disableAdvertising(listener: DisableAdvertisingListener?)
    fun enableAdvertising(listener: EnableAdvertisingListener?)
    fun setMacros(macros: JSONObject, listener: SetMacrosListener?)
    fun setPreRollBreak(seconds: Int, listener: SetPreRollBreakListener?)
    fun setPostRollBreak(seconds: Int, listener: SetPostRollBreakListener?)
    fun addFriendlyObstruction(
            view: View, purpose: ObstructionPurpose, detailedReason: String?, listener: AddFriendlyObstructionListener?
    )
    fun removeFriendlyObstruction(view: View, listener: RemoveFriendlyObstructionListener?)
}

interface EventsAPI {
    fun listenFor(event: EventType, once: Boolean)
    fun listenForMore(events: List<EventType>)
    fun listenForAllEvents()
    fun remove(event: EventType)
    fun removeAllEvents()
}

/** What a call's listener hears: the page's answer (as JSON), or the error that the call met. */
interface APIListener {
    fun onResult(result: String) {}
    fun onException(exception: Exception)
}

fun interface PlayListener : APIListener
fun interface PauseListener : APIListener
fun interface SetVolumeListener : APIListener
fun interface SetQualityListener : APIListener
fun interface GetQualityListener : APIListener
fun interface DisableAdvertisingListener : APIListener
fun interface EnableAdvertisingListener : APIListener
fun interface SetMacrosListener : APIListener
fun interface SetPreRollBreakListener : APIListener
fun interface SetPostRollBreakListener : APIListener
fun interface AddFriendlyObstructionListener : APIListener
fun interface RemoveFriendlyObstructionListener : APIListener
fun interface GetVideoDetailsListener : APIListener
fun interface GetVideoCurrentPositionListener : APIListener
fun interface GetVideoDurationListener : APIListener
fun interface GetVideoIndexListener : APIListener
fun interface SetVideoIndexListener : APIListener
fun interface SetAutoQualityListener : APIListener
fun interface ToggleFullscreenListener : APIListener
fun interface ToggleSubtitlesListener : APIListener
fun interface GetSubtitlesListener : APIListener
fun interface SetSubtitleListener : APIListener
fun interface GetVideoAvailableQualitiesListener : APIListener
fun interface GetStoryPositionListener : APIListener
fun interface SetStoryPositionListener : APIListener
fun interface GetStoryIdListener : APIListener
fun interface GetStoryTimelineListener : APIListener
fun interface GetLayoutListener : APIListener
fun interface SetLayoutListener : APIListener
fun interface SetCtaLabelListener : APIListener
fun interface GetStoryMetadataListener : APIListener

/**
 * Takes the page's answer to one call. A call that threw answers null, and its error reaches the
 * queued listener through the page's console; any other answer ends the call: its queue entry goes
 * and its listener gets the answer.
 */
open class APIResultListener(private val listener: APIListener?, private val player: ConnatixPlayer) :
        JSResultListener<String> {
    override fun onResult(result: String?) {
        if (result == null || result == "null") return
        if (listener != null) player.jsConsoleListenerQueue.dequeue()
        listener?.onResult(result)
    }
}

class PlayResultListener(listener: PlayListener?, player: ConnatixPlayer) : APIResultListener(listener, player)
class PauseResultListener(listener: PauseListener?, player: ConnatixPlayer) : APIResultListener(listener, player)
class SetVolumeResultListener(listener: SetVolumeListener?, player: ConnatixPlayer) :
        APIResultListener(listener, player)
class SetQualityResultListener(listener: SetQualityListener?, player: ConnatixPlayer) :
        APIResultListener(listener, player)
class GetQualityResultListener(listener: GetQualityListener, player: ConnatixPlayer) :
        APIResultListener(listener, player)
class DisableAdvertisingResultListener(listener: DisableAdvertisingListener?, player: ConnatixPlayer) :
        APIResultListener(listener, player)
class EnableAdvertisingResultListener(listener: EnableAdvertisingListener?, player: ConnatixPlayer) :
        APIResultListener(listener, player)
class SetMacrosResultListener(listener: SetMacrosListener?, player: ConnatixPlayer) :
        APIResultListener(listener, player)
class SetPreRollBreakResultListener(listener: SetPreRollBreakListener?, player: ConnatixPlayer) :
        APIResultListener(listener, player)
class SetPostRollBreakResultListener(listener: SetPostRollBreakListener?, player: ConnatixPlayer) :
        APIResultListener(listener, player)

/** The connection-type updates that the view sends when the network comes and goes: errors are logged. */
class UpdateConnectionTypeOnAvailableListener : UpdateConnectionTypeListener {
    override fun onException(exception: Exception) =
            Logger.log(LogLevel.ERROR, "ConnatixPlayer", "On available: ${exception.message}")
}

class UpdateConnectionTypeOnLostListener : UpdateConnectionTypeListener {
    override fun onException(exception: Exception) =
            Logger.log(LogLevel.ERROR, "ConnatixPlayer", "On lost: ${exception.message}")
}
