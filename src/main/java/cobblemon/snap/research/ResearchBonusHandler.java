/*
 * Scales four Cobblemon outcomes for a player by that player's research bonus: catch rate, shiny
 * chance, experience gained and friendship gains. For each event the handler finds the player,
 * loads their PlayerSnapData from the shared storage, and asks ResearchBonus for a fractional
 * bonus. The handler applies the bonus as a (1 + bonus) multiplier only when it is positive.
 * register subscribes every handler at NORMAL priority, and the experience hook reaches its event
 * by reflection rather than a typed class.
 */
package cobblemon.snap.research;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.FriendshipUpdatedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.api.reactive.CancelableObservable;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.class_3222;

public class ResearchBonusHandler {
    
    public static void register() {
        // Cobblemon's subscribers are Kotlin functions, so each lambda returns Unit.INSTANCE after
        // running its handler.
        CobblemonEvents.POKEMON_CATCH_RATE.subscribe(Priority.NORMAL, event -> {
            onCatchRateCalculation(event);
            return Unit.INSTANCE;
        });
        CobblemonEvents.SHINY_CHANCE_CALCULATION.subscribe(Priority.NORMAL, event -> {
            onShinyChanceCalculation(event);
            return Unit.INSTANCE;
        });
        // The raw observable and the Function1<Object, Unit> hand the handler a plain Object,
        // which lets onExperienceGained work with whatever event class arrives.
        CancelableObservable experienceObservable = CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE;
        experienceObservable.subscribe(Priority.NORMAL, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object event) {
                onExperienceGained(event);
                return Unit.INSTANCE;
            }
        });
        CobblemonEvents.FRIENDSHIP_UPDATED.subscribe(Priority.NORMAL, event -> {
            onFriendshipUpdated(event);
            return Unit.INSTANCE;
        });

        CobblemonSnap.LOGGER.info("SNAP: Research bonus handlers registered");
    }

    /**
     * Applies only when the thrower is a player. A 0.25 bonus on a rate of 1.0 gives 1.25, logged
     * as 100% -> 125% because the int casts truncate.
     */
    private static void onCatchRateCalculation(PokemonCatchRateEvent event) {
        if (event.getThrower() instanceof class_3222 player) {
            PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
            
            float bonus = ResearchBonus.getTotalCatchRateBonus(data);
            
            if (bonus > 0) {
                float originalRate = event.getCatchRate();
                float newRate = originalRate * (1.0f + bonus);
                event.setCatchRate(newRate);

                CobblemonSnap.LOGGER.debug("SNAP: Applied {}% catch rate bonus to {} ({}% -> {}%)",
                    (int)(bonus * 100),
                    player.method_5477().getString(),
                    (int)(originalRate * 100),
                    (int)(newRate * 100));
            }
        }
    }

    /**
     * Instead of changing the chance now, this registers a function the event applies later to the
     * current chance. A 0.5 bonus makes that chance 1.5 times as large.
     */
    private static void onShinyChanceCalculation(ShinyChanceCalculationEvent event) {
        event.addModificationFunction((currentChance, player, pokemon) -> {
            if (player != null) {
                PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
                float shinyBonus = ResearchBonus.getTotalShinyBonus(data);

                if (shinyBonus > 0) {
                    float boostedChance = currentChance * (1.0f + shinyBonus);
                    CobblemonSnap.LOGGER.debug("SNAP: Applied shiny odds bonus to {} ({} -> {})",
                        player.method_5477().getString(),
                        currentChance,
                        boostedChance);
                    return boostedChance;
                }
            }

            // Reached when there is no player or no positive bonus, leaving the chance untouched.
            return currentChance;
        });
    }

    /**
     * Gets the Pokémon and the experience amount through getPokemon and getExperience, and skips
     * the event unless the Pokémon has an owning player and the amount is positive.
     */
    private static void onExperienceGained(Object event) {
        if (event == null) {
            return;
        }

        // The EXP event is accessed reflectively so unknown event classes are skipped instead of failing
        try {
            Object pokemon = event.getClass().getMethod("getPokemon").invoke(event);
            if (!(pokemon instanceof Pokemon cobblemonPokemon)) {
                return;
            }

            class_3222 player = cobblemonPokemon.getOwnerPlayer();
            if (player == null) {
                return;
            }

            Object experienceValue = event.getClass().getMethod("getExperience").invoke(event);
            if (!(experienceValue instanceof Number number)) {
                return;
            }

            int original = number.intValue();
            if (original <= 0) {
                return;
            }

            PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
            float bonus = ResearchBonus.getTotalExpBonus(data);

            if (bonus <= 0.0f) {
                return;
            }

            // The float product is truncated. With 100 EXP and a 0.1 bonus this gives 110, but 5
            // EXP gives 5.5, which truncates to 5.
            int boosted = (int)(original * (1.0f + bonus));
            // That case, where truncation leaves no gain, is skipped so setExperience is never
            // called with an unchanged value.
            if (boosted <= original) {
                return;
            }

            event.getClass().getMethod("setExperience", int.class).invoke(event, boosted);

            CobblemonSnap.LOGGER.debug("SNAP: Applied {}% EXP bonus to {} ({} -> {})",
                (int)(bonus * 100),
                player.method_5477().getString(),
                original,
                boosted);
        } catch (NoSuchMethodException ignored) {
            CobblemonSnap.LOGGER.debug("SNAP: EXP bonus hook skipped for unknown Cobblemon EXP event class: {}", event.getClass().getName());
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP: Failed to apply EXP bonus", e);
        }
    }

    /**
     * Boosts only the increase in friendship, never a decrease. With current 100, proposed 110 and
     * a 0.5 bonus, the delta of 10 becomes 15 and the new friendship is 115.
     */
    private static void onFriendshipUpdated(FriendshipUpdatedEvent event) {
        class_3222 player = event.getPokemon().getOwnerPlayer();

        if (player != null) {
            PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
            float bonus = ResearchBonus.getFriendshipBonus(data);

            if (bonus > 0) {
                int currentFriendship = event.getPokemon().getFriendship();
                int delta = event.getNewFriendshipInitial() - currentFriendship;

                if (delta > 0) {
                    // Truncation means a delta of 1 with a 0.5 bonus stays 1.
                    int boostedDelta = (int)(delta * (1.0f + bonus));
                    event.setNewFriendship(currentFriendship + boostedDelta);

                    CobblemonSnap.LOGGER.debug("SNAP: Applied {}% friendship bonus to {}'s {}",
                        (int)(bonus * 100),
                        player.method_5477().getString(),
                        event.getPokemon().getSpecies().getName());
                }
            }
        }
    }
}
