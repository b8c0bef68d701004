// Stand-in for Brigadier's argument types: only those the mod uses.
package com.mojang.brigadier.arguments

import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

fun interface ArgumentType<T> {
    fun parse(word: String): T
}

class IntegerArgumentType(private val min: Int, private val max: Int) : ArgumentType<Int> {
    /**
     * A non-number throws NumberFormatException here; Brigadier itself throws
     * CommandSyntaxException.
     */
    override fun parse(word: String) = word.toInt().takeIf { it in min..max } ?: throw CommandSyntaxException("Out of range: $word")

    companion object {
        @JvmStatic fun integer(min: Int, max: Int) = IntegerArgumentType(min, max)
        @JvmStatic fun getInteger(context: CommandContext<*>, name: String) = context.getArgument(name, Int::class.java)
    }
}

object StringArgumentType : ArgumentType<String> {
    override fun parse(word: String) = word
    @JvmStatic fun word() = this
    @JvmStatic fun getString(context: CommandContext<*>, name: String) = context.getArgument(name, String::class.java)
}
