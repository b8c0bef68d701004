// Stand-in for Fabric API's server lifecycle events.
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.server.MinecraftServer
import java.util.function.Consumer

object ServerLifecycleEvents {
    /**
     * Fabric's real events take ServerStarted and ServerStopping handlers, not Consumer.
     */
    @JvmField val SERVER_STARTED = Event<Consumer<MinecraftServer>>()
    @JvmField val SERVER_STOPPING = Event<Consumer<MinecraftServer>>()
}
