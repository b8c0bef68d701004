/*
 * Hooks the mod into the server. At load it registers the research bonus handlers and the
 * commands. Once the server has started, it builds the Snapdex storage in a MOD_ID folder under
 * the world and loads the tasks. While stopping, it waits for queued saves. Storage and tasks
 * exist only after SERVER_STARTED has fired.
 */
package cobblemon.snap;

import cobblemon.snap.command.SnapCommands;
import cobblemon.snap.research.ResearchBonusHandler;
import cobblemon.snap.storage.SnapdexStorage;
import cobblemon.snap.tasks.TaskRegistry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_5218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CobblemonSnap implements ModInitializer {
    public static final String MOD_ID = "cobblemon_snap";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static SnapdexStorage storage;

    public static SnapdexStorage getStorage() {
        return storage;
    }

    @Override
    public void onInitialize() {
        ResearchBonusHandler.register();
        CommandRegistrationCallback.EVENT.register((dispatcher, dedicated) -> SnapCommands.register(dispatcher));
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // The backend name comes from the system property cobblemon_snap.storage, and is json
            // when that is unset.
            storage = new SnapdexStorage(server.method_27050(class_5218.field_24188).resolve(MOD_ID),
                System.getProperty(MOD_ID + ".storage", "json"));
            TaskRegistry.reloadFromServer(server);
        });
        // Saves run on worker threads; wait for them so that stopping loses no Snapdex.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> storage.flushPendingSaves(10000));
    }
}
