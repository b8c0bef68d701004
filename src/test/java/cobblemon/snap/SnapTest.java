/*
 * Starts the mod in-process. initialize runs onInitialize once for the class and gives the
 * registered command handlers one shared dispatcher. Each test's start writes both players'
 * Snapdex files into a fresh temporary world, then fires the server-started handlers, which build
 * new storage and reload the tasks. run executes a line as a level-4 source and returns the result
 * number, a space and the printed lines.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.api.events.*;
import com.cobblemon.mod.common.api.events.pokeball.*;
import com.cobblemon.mod.common.api.events.pokemon.*;
import com.cobblemon.mod.common.pokemon.*;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.*;
import java.util.*;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The mod as the host starts it, on a new world with Alice and Bob online. */
class SnapTest {
    static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
    final class_3222 alice = new class_3222("Alice", UUID.randomUUID());
    final class_3222 bob = new class_3222("Bob", UUID.randomUUID());
    final List<String> out = new ArrayList<>();
    /**
     * JUnit makes a new folder for each test and deletes it afterwards; it is the world the mod
     * writes into.
     */
    @TempDir Path world;
    MinecraftServer server;

    @BeforeAll
    static void initialize() {
        new CobblemonSnap().onInitialize();
        CommandRegistrationCallback.EVENT.getHandlers().forEach(handler -> handler.register(DISPATCHER, true));
    }

    void start(String aliceSnapdex, String bobSnapdex) throws Exception {
        Files.createDirectories(world.resolve("cobblemon_snap"));
        Files.writeString(snapdex(alice), aliceSnapdex);
        Files.writeString(snapdex(bob), bobSnapdex);
        server = new MinecraftServer(world);
        server.method_3760().method_14571().addAll(List.of(alice, bob));
        ServerLifecycleEvents.SERVER_STARTED.getHandlers().forEach(handler -> handler.accept(server));
    }

    String run(String line) {
        out.clear();
        return DISPATCHER.execute(line, new class_2168(server, 4, out::add)) + " " + out;
    }

    Path snapdex(class_3222 player) {
        return world.resolve("cobblemon_snap/" + player.method_5667() + ".json");
    }

    @Test
    void reloadCountsTheEditedExportOnlyForOperators() throws Exception {
        start("{}", "{}");
        assertEquals("1 [Cobblemon Snap tasks reloaded (4 tasks).]", run("snap reload"));
        run("snap tasks exportdefaults");
        Path tasks = world.resolve("datapacks/cobblemon_snap_defaults/data/cobblemon_snap/tasks.json");
        // The regex removes the snap_friends entry, from the comma before it to its first closing
        // brace, leaving 3 tasks.
        Files.writeString(tasks, Files.readString(tasks).replaceAll("(?s),\\s*\"snap_friends\".*?}", ""));
        assertEquals("1 [Cobblemon Snap tasks reloaded (3 tasks).]", run("snap reload"));
        Files.writeString(tasks, "{ broken");
        // The broken export fails to parse, so the 3 tasks loaded before stay.
        assertEquals("1 [Cobblemon Snap tasks reloaded (3 tasks).]", run("snap reload"));
        // At level 1 the command's permission requirement fails, so execute throws instead of
        // returning.
        assertThrows(CommandSyntaxException.class, () -> DISPATCHER.execute("snap reload", new class_2168(server, 1, out::add)));
    }

    @Test
    void resetKeepsCompletedUnclaimedProgress() throws Exception {
        // Of Alice's entries, snap_10 is claimed, snap_50 at 3 is short of its goal and gone is no
        // task, so 3 are cleared; snap_shiny at 1 is complete and unclaimed and stays.
        start("{'taskProgress': {'snap_10': 10, 'snap_shiny': 1, 'snap_50': 3, 'gone': 9}, 'claimedTasks': ['snap_10']}",
            "{'taskProgress': {'snap_50': 3}}");
        assertTrue(run("snap tasks reset Alice").startsWith("1 [Reset 3 task(s) for Alice."));
        // Waits for the save the reset queued, so the file read next is current.
        assertEquals("1 [Storage flush complete.]", run("snap storage flush"));
        assertEquals("{\"taskProgress\":{\"snap_shiny\":1},\"claimedTasks\":[\"snap_10\"]}", Files.readString(snapdex(alice)));
        // Alice has nothing left to clear, while Bob's snap_50 at 3 is below its goal, so 1 is
        // cleared in all.
        assertTrue(run("snap tasks reset").startsWith("1 [Reset 1 task(s) across 2 online player(s)."));
        assertThrows(CommandSyntaxException.class, () -> run("snap tasks reset Carol"));
    }

    @Test
    void brokenSnapdexBlocksUntilRecovered() throws Exception {
        start("{}", "{'taskProgress': {");
        UUID id = bob.method_5667();
        run("snap reload");
        // The reason is the exception message, which for this cut-off JSON starts with
        // java.io.EOFException.
        assertTrue(run("snap storage blocked").contains(id + " reason=java.io.EOFException"));
        // Bob is blocked, so the save after this reset is skipped and the broken file stays as it
        // was.
        run("snap tasks reset Bob");
        assertTrue(run("snap storage status").contains("blocked=1"));
        assertEquals("{'taskProgress': {", Files.readString(snapdex(bob)));
        assertTrue(run("snap storage recover Bob").startsWith("0 [Snapdex of " + id + " is still unreadable"));
        Files.writeString(snapdex(bob), "{'taskProgress': {'snap_50': 7}}");
        assertTrue(run("snap storage recover " + id).startsWith("1 [Recovered"));
        assertEquals(7, CobblemonSnap.getStorage().getPlayerSnapData(id).getTaskProgress().get("snap_50"));
        assertEquals("0 [Player " + id + " is not blocked.]", run("snap storage recover Bob"));
        assertEquals("0 [Invalid UUID: not-a-valid-uuid-string]", run("snap storage recover not-a-valid-uuid-string"));
    }

    @Test
    void researchBonusesScaleOnlyPlayerGains() throws Exception {
        // gone is not in the registry, so it adds nothing; the other claimed tasks supply the
        // bonuses checked below.
        start("{'claimedTasks': ['snap_10', 'snap_shiny', 'snap_50', 'snap_friends', 'gone']}", "{}");
        Pokemon eevee = new Pokemon(new Species("Eevee"), alice, 100);
        var rate = new PokemonCatchRateEvent(alice, 2f);
        var mobRate = new PokemonCatchRateEvent(new class_1309(), 2f);
        var shiny = new ShinyChanceCalculationEvent(0.01f, eevee);
        var exp = new ExperienceGainedPreEvent(eevee, 100);
        var noExp = new ExperienceGainedPreEvent(eevee, 0);
        var gain = new FriendshipUpdatedEvent(eevee, 110);
        var loss = new FriendshipUpdatedEvent(eevee, 90);
        List.of(rate, mobRate).forEach(CobblemonEvents.POKEMON_CATCH_RATE::emit);
        CobblemonEvents.SHINY_CHANCE_CALCULATION.emit(shiny);
        List.of(exp, noExp).forEach(CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE::emit);
        List.of(gain, loss).forEach(CobblemonEvents.FRIENDSHIP_UPDATED::emit);
        // Expected: catch rate times 1.05, shiny chance times 1.1, 100 experience to 110 and a
        // friendship gain of 10 to 15. A non-player thrower, a null player, zero experience and a
        // friendship loss stay unchanged.
        assertEquals(List.of(2f * 1.05f, 2f, 0.01f * 1.1f, 0.01f, 110, 0, 115, 90), List.of(rate.getCatchRate(), mobRate.getCatchRate(),
            shiny.calculate(alice), shiny.calculate(null), exp.getExperience(), noExp.getExperience(), gain.getNewFriendship(), loss.getNewFriendship()));
    }
}
