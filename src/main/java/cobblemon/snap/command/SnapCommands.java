/*
 * Builds the "snap" command tree, whose branches reload and export tasks, reset task progress, and
 * inspect or repair the shared SnapdexStorage. Each handler takes the source from the context and
 * calls into TaskRegistry, TaskExporter, TaskHandler or CobblemonSnap.getStorage(). It then pushes
 * fresh task or Snapdex data to the affected online players through ModNetworking. Handlers return
 * 1 on success and 0 after sending a message through method_9213, so the dispatcher learns whether
 * the command worked. The single requires predicate on the root node gates every subcommand
 * beneath it.
 */
package cobblemon.snap.command;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.network.ModNetworking;
import cobblemon.snap.storage.SnapdexStorage;
import cobblemon.snap.tasks.TaskExporter;
import cobblemon.snap.tasks.TaskHandler;
import cobblemon.snap.tasks.TaskRegistry;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class SnapCommands {

    private SnapCommands() {
    }

    /**
     * Bare "reset" resets every online player, while "reset <player>" targets one. Bare "flush"
     * waits 10 seconds, and "flush <seconds>" only accepts 1 to 120. "recover" accepts either a
     * player selector, resolved to that player's UUID, or a raw word parsed as a UUID later.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("snap")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("reload")
                    .executes(SnapCommands::runReload))
                .then(class_2170.method_9247("tasks")
                    .then(class_2170.method_9247("exportdefaults")
                        .executes(SnapCommands::runTasksExportDefaults))
                    .then(class_2170.method_9247("reset")
                        .executes(SnapCommands::runTasksResetAll)
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                            .executes(ctx -> runTasksResetPlayer(ctx, class_2186.method_9315(ctx, "player"))))))
                .then(class_2170.method_9247("storage")
                    .then(class_2170.method_9247("status")
                        .executes(SnapCommands::runStorageStatus))
                    .then(class_2170.method_9247("flush")
                        .executes(ctx -> runStorageFlush(ctx, 10))
                        .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(1, 120))
                            .executes(ctx -> runStorageFlush(ctx, IntegerArgumentType.getInteger(ctx, "seconds")))))
                    .then(class_2170.method_9247("blocked")
                        .executes(SnapCommands::runStorageBlockedList))
                    .then(class_2170.method_9247("recover")
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                            .executes(ctx -> runStorageRecover(ctx, class_2186.method_9315(ctx, "player").method_5667())))
                        .then(class_2170.method_9244("uuid", StringArgumentType.word())
                            .executes(ctx -> runStorageRecoverByUuid(ctx, StringArgumentType.getString(ctx, "uuid"))))))
        );
    }

    /**
     * Reloads before syncing so each online player receives the new task list, and the reported
     * count is read after the reload.
     */
    private static int runReload(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        MinecraftServer server = source.method_9211();
        TaskRegistry.reloadFromServer(server);

        for (class_3222 player : server.method_3760().method_14571()) {
            ModNetworking.syncTasksToPlayer(player);
        }

        source.method_9226(() -> class_2561.method_43470("Cobblemon Snap tasks reloaded ("
            + TaskRegistry.getTasks().size() + " tasks)."), true);
        return 1;
    }

    private static int runTasksExportDefaults(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        boolean success = TaskExporter.exportDefaultTasks(source.method_9211());
        if (!success) {
            source.method_9213(class_2561.method_43470("Failed to export default tasks datapack. Check server logs."));
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470(
            "Exported default task datapack to world/datapacks/cobblemon_snap_defaults. Edit JSON, then run /snap reload."
        ), true);
        return 1;
    }

    /**
     * resetReplayProgress returns how many tasks it reset, and the sync afterwards sends the
     * changed progress to the target's client.
     */
    private static int runTasksResetPlayer(CommandContext<class_2168> context, class_3222 target) {
        int resetCount = TaskHandler.resetReplayProgress(target);
        ModNetworking.syncTasksToPlayer(target);

        context.getSource().method_9226(
            () -> class_2561.method_43470("Reset " + resetCount + " task(s) for " + target.method_5477().getString()
                + ". Completed-but-unclaimed tasks were preserved."),
            true
        );
        return 1;
    }

    /**
     * Runs the same reset and sync for each online player, counting both the players and the
     * summed resets.
     */
    private static int runTasksResetAll(CommandContext<class_2168> context) {
        int players = 0;
        int totalReset = 0;

        for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
            int resetCount = TaskHandler.resetReplayProgress(player);
            ModNetworking.syncTasksToPlayer(player);
            players++;
            totalReset += resetCount;
        }

        // The counters change inside the loop, so they are copied into final locals that the
        // message lambda can capture.
        int finalPlayers = players;
        int finalTotalReset = totalReset;
        context.getSource().method_9226(
            () -> class_2561.method_43470("Reset " + finalTotalReset + " task(s) across " + finalPlayers
                + " online player(s). Completed-but-unclaimed tasks were preserved."),
            true
        );
        return 1;
    }

    /**
     * Builds a one-line snapshot of the storage state from six separate getter calls.
     */
    private static int runStorageStatus(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        SnapdexStorage storage = CobblemonSnap.getStorage();
        String status = "Storage status: configured=" + storage.getConfiguredBackendName()
            + ", active=" + storage.getActiveBackendName()
            + ", blocked=" + storage.getBlockedPlayerCount()
            + ", pending=" + storage.getPendingSaveCount()
            + ", workers=" + storage.getActiveSaveWorkerCount()
            + ", cached=" + storage.getCachedPlayerCount();
        source.method_9226(() -> class_2561.method_43470(status), false);
        return 1;
    }

    /**
     * Lists blocked player UUIDs with their stored reasons, or sends a single line when none are
     * blocked.
     */
    private static int runStorageBlockedList(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        SnapdexStorage storage = CobblemonSnap.getStorage();
        int blockedCount = storage.getBlockedPlayerCount();

        if (blockedCount == 0) {
            source.method_9226(() -> class_2561.method_43470("No blocked players."), false);
            return 1;
        }

        source.method_9226(() -> class_2561.method_43470("Blocked players: " + blockedCount + " (use /snap storage recover <uuid|player>)"), false);
        List<UUID> ids = new ArrayList<>(storage.getBlockedPlayersSnapshot());
        // Sorting by the UUID's string form gives the same order on every run, so repeated
        // listings line up.
        ids.sort(Comparator.comparing(UUID::toString));

        // Shows at most 20 entries; with 25 blocked players, 20 lines appear followed by "... and
        // 5 more blocked players".
        int shown = Math.min(ids.size(), 20);
        for (int i = 0; i < shown; i++) {
            UUID id = ids.get(i);
            String reason = storage.getBlockedPlayerReason(id);
            source.method_9226(() -> class_2561.method_43470(id + " reason=" + reason), false);
        }

        if (ids.size() > shown) {
            int hidden = ids.size() - shown;
            source.method_9226(() -> class_2561.method_43470("... and " + hidden + " more blocked players"), false);
        }

        return 1;
    }

    /**
     * A malformed string makes UUID.fromString throw; the handler then reports it and returns 0
     * without touching storage.
     */
    private static int runStorageRecoverByUuid(CommandContext<class_2168> context, String rawUuid) {
        UUID uuid;
        try {
            uuid = UUID.fromString(rawUuid);
        } catch (Exception e) {
            context.getSource().method_9213(class_2561.method_43470("Invalid UUID: " + rawUuid));
            return 0;
        }
        return runStorageRecover(context, uuid);
    }

    /**
     * Asks storage to recover the player, and on failure relays the storage's own message and
     * returns 0.
     */
    private static int runStorageRecover(CommandContext<class_2168> context, UUID playerUuid) {
        class_2168 source = context.getSource();
        SnapdexStorage.RecoveryResult result = CobblemonSnap.getStorage().recoverPlayer(playerUuid);
        if (!result.success()) {
            source.method_9213(class_2561.method_43470(result.message()));
            return 0;
        }

        // Only a player the lookup finds online gets a Snapdex resync; an offline player gets the
        // recovered data the next time it is loaded.
        class_3222 online = source.method_9211().method_3760().method_14602(playerUuid);
        if (online != null) {
            ModNetworking.syncSnapdexToPlayer(online);
        }

        source.method_9226(() -> class_2561.method_43470("Recovered " + playerUuid + ": " + result.message()), true);
        return 1;
    }

    /**
     * Seconds become milliseconds as a long, so 10 seconds waits up to 10000 ms. On timeout, the
     * remaining pending saves and active workers are reported.
     */
    private static int runStorageFlush(CommandContext<class_2168> context, int seconds) {
        class_2168 source = context.getSource();
        SnapdexStorage storage = CobblemonSnap.getStorage();
        boolean flushed = storage.flushPendingSaves(seconds * 1000L);
        if (!flushed) {
            source.method_9213(class_2561.method_43470("Storage flush timed out. pending="
                + storage.getPendingSaveCount() + ", workers=" + storage.getActiveSaveWorkerCount()));
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470("Storage flush complete."), false);
        return 1;
    }
}
