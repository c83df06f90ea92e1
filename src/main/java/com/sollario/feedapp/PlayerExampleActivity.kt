/*
 * Fills the screen with the player SDK's view and configures it from the "playerId" and
 * "customerId" extras; either one is null if the starter leaves it out.
 */
package com.sollario.feedapp

import android.app.Activity
import android.os.Bundle
import com.quadator.connatixplayersdk.external.ConnatixPlayer
import com.quadator.connatixplayersdk.external.ElementsConfig

/** The video player view's example: shows the player page of the player and customer ids it is started with. */
class PlayerExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val player = ConnatixPlayer(this, null)
        setContentView(player)
        player.setConfig(ElementsConfig(intent.getStringExtra("playerId"), intent.getStringExtra("customerId")))
    }
}
