// Stand-in for the video player SDK's models: a stored friendly obstruction, and the parts of the
// player page with where its script goes.
package com.quadator.connatixplayersdk.internal.models

import android.view.View
import com.quadator.connatixplayersdk.external.AddFriendlyObstructionListener
import com.quadator.connatixplayersdk.external.ObstructionPurpose

data class FriendlyObstruction(
        val view: View,
        val purpose: ObstructionPurpose,
        val detailedReason: String?,
        val listener: AddFriendlyObstructionListener?
)

enum class Mode { scriptInBody }

data class HTMLStruct(val head: String, val body: String, val script: String, val scriptInjectionMode: Mode)
