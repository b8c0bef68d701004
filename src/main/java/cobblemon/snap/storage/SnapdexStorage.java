/*
 * Loads each player's Snapdex into a cache on first lookup and writes it back as JSON on two
 * worker threads. A load error records the player in blocked and caches an empty Snapdex, which
 * save then refuses to write until recoverPlayer rereads the file. pendingSaves counts queued or
 * running writes, so flushPendingSaves can wait for them at shutdown.
 */
package cobblemon.snap.storage;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/**
 * One <uuid>.json per player. A file that can't be read blocks its player: an empty Snapdex stands
 * in and the file isn't written until an operator recovers it.
 */
public class SnapdexStorage {
    private static final Gson GSON = new Gson();

    private final Path folder;
    private final String configuredBackend;
    /**
     * Nothing here removes entries, so a loaded Snapdex stays for this object's life.
     */
    private final Map<UUID, PlayerSnapData> cache = new ConcurrentHashMap<>();
    private final Map<UUID, String> blocked = new ConcurrentHashMap<>();
    /**
     * At most two writes run at once; further saves wait in the pool's unbounded queue.
     */
    private final ThreadPoolExecutor workers = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
    /**
     * Raised before queuing and lowered in the task's finally, so failed saves are counted off
     * too.
     */
    private final AtomicInteger pendingSaves = new AtomicInteger();

    public record RecoveryResult(boolean success, String message) {
    }

    public SnapdexStorage(Path folder, String configuredBackend) {
        this.folder = folder;
        this.configuredBackend = configuredBackend;
        // Only "json" exists, so any other configured name merely logs this warning.
        if (!getActiveBackendName().equals(configuredBackend)) {
            CobblemonSnap.LOGGER.warn("SNAP: Storage backend '{}' is not available, falling back to json", configuredBackend);
        }
    }

    public String getConfiguredBackendName() {
        return configuredBackend;
    }

    public String getActiveBackendName() {
        return "json";
    }

    public PlayerSnapData getPlayerSnapData(UUID uuid) {
        // The failure path also returns a value, so computeIfAbsent caches it and the file is not
        // read again for this id until recoverPlayer.
        return cache.computeIfAbsent(uuid, id -> {
            try {
                return read(id);
            } catch (Exception e) {
                blocked.put(id, String.valueOf(e.getMessage()));
                CobblemonSnap.LOGGER.error("SNAP: Snapdex of {} is unreadable; it is not saved until recovered", id, e);
                return new PlayerSnapData();
            }
        });
    }

    private PlayerSnapData read(UUID uuid) throws IOException {
        Path file = file(uuid);
        if (!Files.exists(file)) {
            return new PlayerSnapData();
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            // Gson yields null for an empty file, and requireNonNull turns that into an exception,
            // so an empty file blocks the player like malformed JSON.
            return Objects.requireNonNull(GSON.fromJson(reader, PlayerSnapData.class), "empty file");
        }
    }

    private Path file(UUID uuid) {
        return folder.resolve(uuid + ".json");
    }

    public void save(UUID uuid) {
        PlayerSnapData data = cache.get(uuid);
        // Blocked ids are skipped, so the empty Snapdex held for them never overwrites the file.
        if (data == null || blocked.containsKey(uuid)) {
            return;
        }
        pendingSaves.incrementAndGet();
        workers.execute(() -> {
            // Written under the Snapdex's lock, so the last write holds its newest state.
            try {
                synchronized (data) {
                    Files.createDirectories(folder);
                    Files.writeString(file(uuid), GSON.toJson(data));
                }
            } catch (Exception e) {
                CobblemonSnap.LOGGER.error("SNAP: Failed to save the Snapdex of {}", uuid, e);
            } finally {
                pendingSaves.decrementAndGet();
            }
        });
    }

    public boolean flushPendingSaves(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Polls every 10 ms. With 10000 it returns false after about 10 s if saves remain,
        // counting saves queued during the wait.
        while (pendingSaves.get() > 0) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            LockSupport.parkNanos(10_000_000L);
        }
        return true;
    }

    public int getPendingSaveCount() {
        return pendingSaves.get();
    }

    public int getActiveSaveWorkerCount() {
        return workers.getActiveCount();
    }

    public int getCachedPlayerCount() {
        return cache.size();
    }

    public int getBlockedPlayerCount() {
        return blocked.size();
    }

    public Set<UUID> getBlockedPlayersSnapshot() {
        return Set.copyOf(blocked.keySet());
    }

    public String getBlockedPlayerReason(UUID uuid) {
        return blocked.get(uuid);
    }

    /** Reads the file again, as an operator has repaired or removed it. */
    public RecoveryResult recoverPlayer(UUID uuid) {
        if (!blocked.containsKey(uuid)) {
            return new RecoveryResult(false, "Player " + uuid + " is not blocked.");
        }
        try {
            // On failure the cache keeps the empty Snapdex and the block stays; on success the
            // file replaces whatever was put in memory while blocked.
            cache.put(uuid, read(uuid));
        } catch (Exception e) {
            return new RecoveryResult(false, "Snapdex of " + uuid + " is still unreadable: " + e.getMessage());
        }
        blocked.remove(uuid);
        // A missing file also counts as recovered, leaving an empty Snapdex that later saves write
        // out.
        return new RecoveryResult(true, Files.exists(file(uuid)) ? "loaded from " + file(uuid) : "no file, empty Snapdex");
    }
}
