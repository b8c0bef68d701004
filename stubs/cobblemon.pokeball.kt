// Stand-in for Cobblemon's catch rate event.
package com.cobblemon.mod.common.api.events.pokeball

import net.minecraft.class_1309

class PokemonCatchRateEvent(val thrower: class_1309, var catchRate: Float)
