// Stand-in for Cobblemon's Pokemon: its species, owner and friendship.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_3222

class Species(val name: String)

class Pokemon(val species: Species, val ownerPlayer: class_3222?, val friendship: Int)
