// Stand-in for the video player SDK's value types: player kinds, events, qualities and
// obstruction purposes, each with the value the web player takes.
package com.quadator.connatixplayersdk.external

enum class PlayerType { ELEMENTS, PLAYSPACE }

enum class EventType(val value: String) {
    PLAY("play"),
    PAUSE("pause"),
    VIDEO_STARTED("videoStarted"),
    OMID_AD_SESSION_START("omidAdSessionStart"),
    OMID_AD_SESSION_FINISH("omidAdSessionFinish");

    companion object {
        fun of(value: String): EventType? = values().firstOrNull { it.value == value }
    }
}

/** An event that the player page sent, with its data as the page encoded it (JSON or plain). */
data class PlayerEvent(val type: EventType?, val data: String?)

enum class VideoQuality(val value: Int) { AUTO(-1), LOW(360), MEDIUM(480), HIGH(720), FULL_HD(1080) }

enum class ObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }
