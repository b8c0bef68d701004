/*
 * Copies the default tasks.json from the jar into a datapack under the world folder and writes its
 * pack.mcmeta, giving operators a file to edit. TaskRegistry.reloadFromServer reads that same path
 * before falling back to the jar.
 */
package cobblemon.snap.tasks;

import cobblemon.snap.CobblemonSnap;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class TaskExporter {
    /** The default tasks, in the jar and in the exported datapack. */
    static final String TASKS_FILE = "data/" + CobblemonSnap.MOD_ID + "/tasks.json";

    private TaskExporter() {
    }

    static Path packFolder(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).resolve("datapacks/cobblemon_snap_defaults");
    }

    public static boolean exportDefaultTasks(MinecraftServer server) {
        Path pack = packFolder(server);
        Path tasks = pack.resolve(TASKS_FILE);
        // If the resource is absent the stream is null and Files.copy throws, which the catch logs
        // as a failed export.
        try (InputStream defaults = TaskExporter.class.getResourceAsStream("/" + TASKS_FILE)) {
            Files.createDirectories(tasks.getParent());
            // Exporting again overwrites any edits made to the exported tasks.
            Files.copy(defaults, tasks, StandardCopyOption.REPLACE_EXISTING);
            Files.writeString(pack.resolve("pack.mcmeta"),
                "{\"pack\": {\"pack_format\": 48, \"description\": \"Cobblemon Snap default tasks\"}}");
            return true;
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP: Failed to export default tasks to {}", pack, e);
            return false;
        }
    }
}
