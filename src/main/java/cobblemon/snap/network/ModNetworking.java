/*
 * Sends a player's Snapdex to their client as Gson JSON text on two channels under the mod id. The
 * tasks channel carries the whole task table with the player's progress, and the snapdex channel
 * carries the full record with progress and claimed ids. Both read through the storage, which
 * exists only after the server has started.
 */
package cobblemon.snap.network;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.tasks.TaskRegistry;

import com.google.gson.Gson;

import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class ModNetworking {
    private static final class_2960 TASKS = new class_2960(CobblemonSnap.MOD_ID, "tasks");
    private static final class_2960 SNAPDEX = new class_2960(CobblemonSnap.MOD_ID, "snapdex");
    private static final Gson GSON = new Gson();

    private ModNetworking() {
    }

    public static void syncTasksToPlayer(class_3222 player) {
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
        ServerPlayNetworking.send(player, TASKS,
            GSON.toJson(Map.of("tasks", TaskRegistry.getTasks(), "progress", data.getTaskProgress())));
    }

    public static void syncSnapdexToPlayer(class_3222 player) {
        ServerPlayNetworking.send(player, SNAPDEX, GSON.toJson(CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667())));
    }
}
