// Stand-in for the video player SDK's exceptions: one per call, with the call's argument and the
// page's error message.
package com.quadator.connatixplayersdk.external

sealed class BaseAPIException(tag: String, message: String, cause: Throwable? = null) :
        Exception("$tag: $message", cause) {
    class PlayJSError(tag: String, message: String) : BaseAPIException(tag, "play: $message")
    class PauseJSError(tag: String, message: String) : BaseAPIException(tag, "pause: $message")
    class SetVolumeJSError(tag: String, volume: Float, message: String) :
            BaseAPIException(tag, "setVolume($volume): $message")
    class SetQualityJSError(tag: String, quality: Int, message: String) :
            BaseAPIException(tag, "setQuality($quality): $message")
    class GetQualityJSError(tag: String, message: String) : BaseAPIException(tag, "getQuality: $message")
    class DisableAdvertisingJSError(tag: String, message: String) :
            BaseAPIException(tag, "disableAdvertising: $message")
    class EnableAdvertisingJSError(tag: String, message: String) :
            BaseAPIException(tag, "enableAdvertising: $message")
    class SetMacrosJSError(tag: String, macros: String, message: String) :
            BaseAPIException(tag, "setMacros($macros): $message")
    class SetPreRollBreak(tag: String, seconds: Int, message: String) :
            BaseAPIException(tag, "setPreRollBreak($seconds): $message")
    class SetPostRollBreak(tag: String, seconds: Int, message: String) :
            BaseAPIException(tag, "setPostRollBreak($seconds): $message")
    class UpdateConnectionTypeJSError(tag: String, connectionType: Int, message: String) :
            BaseAPIException(tag, "updateConnectionType($connectionType): $message")
    class AddFriendlyObstructionError(tag: String, cause: Exception) :
            BaseAPIException(tag, "addFriendlyObstruction: ${cause.message}", cause)
    class RemoveFriendlyObstructionError(tag: String, cause: Exception) :
            BaseAPIException(tag, "removeFriendlyObstruction: ${cause.message}", cause)
}

sealed class ElementsAPIException(tag: String, message: String) : Exception("$tag: $message") {
    class GetVideoDetailsJSError(tag: String, message: String) : ElementsAPIException(tag, message)
    class GetVideoCurrentPositionJSError(tag: String, message: String) : ElementsAPIException(tag, message)
    class GetVideoDurationJSError(tag: String, message: String) : ElementsAPIException(tag, message)
    class GetVideoIndexJSError(tag: String, message: String) : ElementsAPIException(tag, message)
    class SetVideoIndexJSError(tag: String, message: String) : ElementsAPIException(tag, message)
    class SetAutoQualityJSError(tag: String, message: String) : ElementsAPIException(tag, message)
    class ToggleFullscreenJSError(tag: String, message: String) : ElementsAPIException(tag, message)
    class ToggleSubtitlesJSError(tag: String, on: Boolean, message: String) :
            ElementsAPIException(tag, "toggleSubtitles($on): $message")
    class GetSubtitlesJSError(tag: String, message: String) : ElementsAPIException(tag, message)
    class SetSubtitleJSError(tag: String, message: String) : ElementsAPIException(tag, message)
    class GetAvailableQualitiesJSError(tag: String, message: String) : ElementsAPIException(tag, message)
}

sealed class PlayspaceAPIException(tag: String, message: String) : Exception("$tag: $message") {
    class GetStoryPositionJSError(tag: String, message: String) : PlayspaceAPIException(tag, message)
    class SetStoryPositionJSError(tag: String, message: String) : PlayspaceAPIException(tag, message)
    class GetStoryIdJSError(tag: String, message: String) : PlayspaceAPIException(tag, message)
    class GetStoryTimelineJSError(tag: String, message: String) : PlayspaceAPIException(tag, message)
    class GetLayoutJSError(tag: String, message: String) : PlayspaceAPIException(tag, message)
    class SetLayoutJSError(tag: String, message: String) : PlayspaceAPIException(tag, message)
    class SetCtaLabelJSError(tag: String, index: Int, label: String, message: String) :
            PlayspaceAPIException(tag, "setCtaLabel($index, $label): $message")
    class GetStoryMetadataJSError(tag: String, message: String) : PlayspaceAPIException(tag, message)
}
