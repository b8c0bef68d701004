/*
 * Holds the task table, keyed by task id, in one static map that each successful reload replaces
 * whole; until the first load it is empty. getTasks hands out the live map, not a copy.
 */
package cobblemon.snap.tasks;

import cobblemon.snap.CobblemonSnap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.server.MinecraftServer;

public final class TaskRegistry {
    private static Map<String, SnapTask> tasks = new LinkedHashMap<>();

    private TaskRegistry() {
    }

    public static Map<String, SnapTask> getTasks() {
        return tasks;
    }

    /** The world's exported datapack wins over the defaults in the jar. */
    public static void reloadFromServer(MinecraftServer server) {
        Path exported = TaskExporter.packFolder(server).resolve(TaskExporter.TASKS_FILE);
        // With no export, the jar's defaults are read; a missing jar resource makes
        // InputStreamReader throw, which the catch logs.
        try (Reader reader = Files.exists(exported) ? Files.newBufferedReader(exported)
            : new InputStreamReader(TaskRegistry.class.getResourceAsStream("/" + TaskExporter.TASKS_FILE), StandardCharsets.UTF_8)) {
            // Any parse error or a null result keeps the previous table. For example, a broken
            // export after a 3-task load still leaves 3.
            tasks = Objects.requireNonNull(new Gson().fromJson(reader, new TypeToken<Map<String, SnapTask>>() { }), "no tasks");
            CobblemonSnap.LOGGER.info("SNAP: Loaded {} tasks", tasks.size());
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP: Failed to load tasks from {}, keeping the {} loaded before", exported, tasks.size(), e);
        }
    }
}
