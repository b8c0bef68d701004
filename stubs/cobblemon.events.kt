// Stand-in for Cobblemon's event hub: only the events the mod subscribes to.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedPreEvent
import com.cobblemon.mod.common.api.events.pokemon.FriendshipUpdatedEvent
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent
import com.cobblemon.mod.common.api.reactive.CancelableObservable

object CobblemonEvents {
    @JvmField val POKEMON_CATCH_RATE = CancelableObservable<PokemonCatchRateEvent>()
    @JvmField val SHINY_CHANCE_CALCULATION = CancelableObservable<ShinyChanceCalculationEvent>()
    @JvmField val EXPERIENCE_GAINED_EVENT_PRE = CancelableObservable<ExperienceGainedPreEvent>()
    @JvmField val FRIENDSHIP_UPDATED = CancelableObservable<FriendshipUpdatedEvent>()
}
