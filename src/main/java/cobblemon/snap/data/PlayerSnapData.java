package cobblemon.snap.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** A player's Snapdex: progress per task id, and the ids of the tasks whose rewards were claimed. */
public class PlayerSnapData {
    private Map<String, Integer> taskProgress = new HashMap<>();
    private Set<String> claimedTasks = new HashSet<>();

    /**
     * Both getters return the live collections, not copies; change them only under the Snapdex's
     * lock, which saves also take.
     */
    public Map<String, Integer> getTaskProgress() {
        return taskProgress;
    }

    public Set<String> getClaimedTasks() {
        return claimedTasks;
    }
}
