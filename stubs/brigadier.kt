// Stand-in for Brigadier, Mojang's command library: only what the mod and the host call.
package com.mojang.brigadier

import com.mojang.brigadier.builder.ArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}

class CommandDispatcher<S> {
    private val root = ArgumentBuilder<S>("")

    fun register(node: ArgumentBuilder<S>) {
        root.then(node)
    }

    /** Walks the line word by word down the first child that the source may use and that matches. */
    fun execute(line: String, source: S): Int {
        val arguments = HashMap<String, Any?>()
        var node = root
        // Extra spaces between words pass here; Brigadier expects single spaces.
        for (word in line.trim().split(Regex(" +"))) {
            node = node.children.firstOrNull { it.requirement.test(source) && it.matches(word, arguments) }
                ?: throw CommandSyntaxException("Unknown or incomplete command: $line")
        }
        val command = node.command ?: throw CommandSyntaxException("Unknown or incomplete command: $line")
        return command.run(CommandContext(source, arguments))
    }

    private fun ArgumentBuilder<S>.matches(word: String, arguments: MutableMap<String, Any?>): Boolean {
        val type = type ?: return name == word
        arguments[name] = try { type.parse(word) } catch (e: Exception) { return false }
        return true
    }
}
