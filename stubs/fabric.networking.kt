// Stand-in for Fabric API's server-to-client packets: prints what the player's client would receive.
package net.fabricmc.fabric.api.networking.v1

import net.minecraft.class_2960
import net.minecraft.class_3222

object ServerPlayNetworking {
    @JvmStatic fun send(player: class_3222, channel: class_2960, payload: String) =
        println("[to ${player.method_5477().string}] $channel $payload")
}
