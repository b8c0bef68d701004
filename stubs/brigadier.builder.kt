// Stand-in for Brigadier's builders: one node class serves literals (no type) and arguments.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.arguments.ArgumentType
import java.util.function.Predicate

class ArgumentBuilder<S>(val name: String, val type: ArgumentType<*>? = null) {
    val children = ArrayList<ArgumentBuilder<S>>()
    var requirement = Predicate<S> { true }
    var command: Command<S>? = null

    fun requires(requirement: Predicate<S>) = apply { this.requirement = requirement }

    fun then(child: ArgumentBuilder<S>) = apply { children += child }

    fun executes(command: Command<S>) = apply { this.command = command }
}
