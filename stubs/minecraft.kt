// Stand-in for Minecraft's classes, under the intermediary names the mod uses: only what it calls.
package net.minecraft

import com.mojang.brigadier.arguments.ArgumentType
import com.mojang.brigadier.builder.ArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException
import net.minecraft.server.MinecraftServer
import java.util.UUID
import java.util.function.Consumer
import java.util.function.Supplier

/** Text. */
class class_2561(val string: String) {
    companion object {
        @JvmStatic fun method_43470(text: String) = class_2561(text)
    }
}

/** LivingEntity. */
open class class_1309

/** ServerPlayerEntity. */
class class_3222(private val name: String, private val uuid: UUID) : class_1309() {
    fun method_5667() = uuid
    fun method_5477() = class_2561(name)
}

/** PlayerManager: the players online. */
class class_3324 {
    private val players = ArrayList<class_3222>()
    fun method_14571(): MutableList<class_3222> = players
    fun method_14602(uuid: UUID) = players.find { it.method_5667() == uuid }
    fun method_14566(name: String) = players.find { it.method_5477().string.equals(name, true) }
}

/** WorldSavePath. */
class class_5218(val path: String) {
    companion object {
        @JvmField val field_24188 = class_5218(".")
    }
}

/** Identifier. */
class class_2960(private val namespace: String, private val path: String) {
    override fun toString() = "$namespace:$path"
}

/** ServerCommandSource: output takes each line its reader would see. */
class class_2168(private val server: MinecraftServer, private val level: Int, private val output: Consumer<String>) {
    fun method_9259(level: Int) = this.level >= level
    fun method_9211() = server
    /**
     * broadcast is ignored here; when it is true, Minecraft also sends such feedback to other
     * operators.
     */
    fun method_9226(feedback: Supplier<class_2561>, broadcast: Boolean) = output.accept(feedback.get().string)
    fun method_9213(error: class_2561) = output.accept(error.string)
}

/** CommandManager. */
object class_2170 {
    @JvmStatic fun method_9247(name: String) = ArgumentBuilder<class_2168>(name)
    @JvmStatic fun method_9244(name: String, type: ArgumentType<*>) = ArgumentBuilder<class_2168>(name, type)
}

/** EntityArgumentType for one player, given by a name of at most 16 characters. */
object class_2186 : ArgumentType<String> {
    override fun parse(word: String) = if (word.length <= 16) word else throw CommandSyntaxException("Invalid name: $word")
    @JvmStatic fun method_9305() = this
    @JvmStatic fun method_9315(context: CommandContext<class_2168>, name: String) =
        context.source.method_9211().method_3760().method_14566(context.getArgument(name, String::class.java))
            ?: throw CommandSyntaxException("No player was found")
}
