package cobblemon.snap.tasks;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class TaskHandler {

    private TaskHandler() {
    }

    /** Completed tasks not yet claimed keep their progress: the reward is still owed. */
    public static int resetReplayProgress(class_3222 player) {
        UUID uuid = player.method_5667();
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(uuid);
        Map<String, SnapTask> tasks = TaskRegistry.getTasks();
        int cleared;
        // The Snapdex's lock keeps a save on a worker thread from reading it half changed.
        synchronized (data) {
            int before = data.getTaskProgress().size();
            data.getTaskProgress().entrySet().removeIf(entry -> {
                SnapTask task = tasks.get(entry.getKey());
                // Keeps only progress at or above its goal for a known, unclaimed task. Example:
                // claimed snap_10, snap_50 at 3 (below its goal) and the unknown gone are cleared,
                // so 3 is returned.
                return task == null || entry.getValue() < task.goal() || data.getClaimedTasks().contains(entry.getKey());
            });
            cleared = before - data.getTaskProgress().size();
        }
        // Saved outside the lock, which the worker takes itself. A blocked player's file is not
        // written.
        CobblemonSnap.getStorage().save(uuid);
        return cleared;
    }
}
