package cobblemon.snap.research;

import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.tasks.SnapTask;
import cobblemon.snap.tasks.TaskRegistry;

/** Research bonuses: the amounts of the player's claimed tasks, as fractions (0.05 is 5%). */
public final class ResearchBonus {

    private ResearchBonus() {
    }

    public static float getTotalCatchRateBonus(PlayerSnapData data) {
        return sum(data, "catch_rate");
    }

    public static float getTotalShinyBonus(PlayerSnapData data) {
        return sum(data, "shiny");
    }

    public static float getTotalExpBonus(PlayerSnapData data) {
        return sum(data, "exp");
    }

    public static float getFriendshipBonus(PlayerSnapData data) {
        return sum(data, "friendship");
    }

    // A claimed task that the registry no longer has counts nothing.
    private static float sum(PlayerSnapData data, String bonus) {
        // Example: claimed tasks with catch_rate 0.05 and 0.10 give 0.15. No claimed tasks gives
        // 0.
        float total = 0;
        for (String id : data.getClaimedTasks()) {
            SnapTask task = TaskRegistry.getTasks().get(id);
            // The bonus name must match exactly; a task with no bonus never matches.
            if (task != null && bonus.equals(task.bonus())) {
                total += task.amount();
            }
        }
        return total;
    }
}
