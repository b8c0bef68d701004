// Stand-in for the Minecraft dedicated server. Args: the world folder, then the names of the players
// online; each line of standard input runs as a console command.
@file:JvmName("Main")
package net.minecraft.server

import com.google.gson.JsonParser
import com.mojang.brigadier.CommandDispatcher
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_2168
import net.minecraft.class_3222
import net.minecraft.class_3324
import net.minecraft.class_5218
import java.nio.file.Path
import java.util.UUID
import kotlin.system.exitProcess

class MinecraftServer(private val worldDir: Path) {
    private val playerManager = class_3324()
    fun method_3760() = playerManager
    fun method_27050(path: class_5218): Path = worldDir.resolve(path.path).normalize()
}

fun main(args: Array<String>) {
    val server = MinecraftServer(Path.of(args[0]))
    for (name in args.drop(1)) {
        server.method_3760().method_14571() += class_3222(name, UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()))
    }
    val mod = JsonParser.parseReader(ModInitializer::class.java.getResource("/fabric.mod.json")!!.openStream().reader())
    val entrypoint = mod.asJsonObject.getAsJsonObject("entrypoints").getAsJsonArray("main")[0].asString
    (Class.forName(entrypoint).getDeclaredConstructor().newInstance() as ModInitializer).onInitialize()
    val dispatcher = CommandDispatcher<class_2168>()
    CommandRegistrationCallback.EVENT.handlers.forEach { it.register(dispatcher, true) }
    ServerLifecycleEvents.SERVER_STARTED.handlers.forEach { it.accept(server) }
    val console = class_2168(server, 4) { println(it) }
    for (line in generateSequence(::readLine).filter { it.isNotBlank() }) {
        try {
            dispatcher.execute(line.trim().removePrefix("/"), console)
        } catch (e: Exception) {
            println(e.message)
        }
    }
    ServerLifecycleEvents.SERVER_STOPPING.handlers.forEach { it.accept(server) }
    exitProcess(0)
}
