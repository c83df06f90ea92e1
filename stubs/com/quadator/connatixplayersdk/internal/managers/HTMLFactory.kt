// Stand-in for the video player SDK's page builder: the player page's tags and its HTML. The render
// script creates the player from its config and tells the view (androidSDKInterface) it rendered.
package com.quadator.connatixplayersdk.internal.managers

import com.quadator.connatixplayersdk.external.PlayerType
import com.quadator.connatixplayersdk.internal.models.HTMLStruct

enum class TagType { genericScriptTag, titleTag, playerScriptTag, renderScriptTag }

object HTMLFactory {
    fun formHTMLTag(type: TagType, src: String, content: String, playerType: PlayerType): String = when (type) {
        TagType.genericScriptTag -> "<script src=\"$src\"></script>"
        TagType.titleTag -> "<title>$content</title>"
        TagType.playerScriptTag -> "<script src=\"$content\"></script>"
        TagType.renderScriptTag -> "<div id=\"player\"></div><script>" +
                "window.player = window.${playerType.name.lowercase()}.create($content);" +
                "window.player.render('player', function () { window.androidSDKInterface.playerRendered(); });" +
                "</script>"
    }

    fun getHTMLCode(struct: HTMLStruct): String =
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">${struct.head}</head>" +
                    "<body style=\"margin:0\">${struct.body}${struct.script}</body></html>"
}
