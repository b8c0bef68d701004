// Stand-in for Brigadier's command context: the source and the parsed arguments.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S, private val arguments: Map<String, Any?>) {
    /**
     * A missing argument gives null here; Brigadier throws IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <V> getArgument(name: String, type: Class<V>) = arguments[name] as V
}
