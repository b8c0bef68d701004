// Stand-in for Cobblemon's Pokemon events: only what the mod reads and writes.
package com.cobblemon.mod.common.api.events.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_3222

class ShinyChanceCalculationEvent(private val baseChance: Float, private val pokemon: Pokemon) {
    private val functions = ArrayList<(Float, class_3222?, Pokemon) -> Float>()

    fun addModificationFunction(function: (Float, class_3222?, Pokemon) -> Float) {
        functions += function
    }

    fun calculate(player: class_3222?) = functions.fold(baseChance) { chance, function -> function(chance, player, pokemon) }
}

class ExperienceGainedPreEvent(val pokemon: Pokemon, var experience: Int)

class FriendshipUpdatedEvent(val pokemon: Pokemon, var newFriendship: Int) {
    val newFriendshipInitial = newFriendship
}
