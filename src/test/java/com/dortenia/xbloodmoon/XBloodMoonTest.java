/*
 * Runs the plugin end to end on the stub server. Before each test the config, lang and kill files
 * are deleted, standard output is captured, the plugin is loaded, and Steve (op) and Alex join the
 * world. Because the stubs print chat, titles, particles, drops and sounds, the assertions search
 * the captured text. The tests cover the command and tab completion, reload, nightly and manual
 * starts with time skips and disable, monster buffs, limits, drops and ranking, and the webhook.
 */
package com.dortenia.xbloodmoon;

import static org.junit.Assert.*;

import com.sk89q.worldguard.WorldGuard;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.*;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.world.TimeSkipEvent;
import org.junit.*;

public class XBloodMoonTest {

    private final Path dir = Path.of("plugins/XBloodMoon");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final CommandSender console = new CommandSender("console", true);
    private XBloodMoon plugin;
    private Player steve;
    private Player alex;
    private World world;

    @Before
    public void load() throws Exception {
        Files.deleteIfExists(dir.resolve("config.yml"));
        Files.deleteIfExists(dir.resolve("lang.yml"));
        Files.deleteIfExists(dir.resolve("data/kills.yml"));
        // The stub senders, players and worlds print to System.out, so every assertion reads this
        // buffer.
        System.setOut(new PrintStream(out, true));
        // Bukkit.load clears the stub's worlds, players and tasks, then enables the plugin named
        // in plugin.yml.
        plugin = (XBloodMoon) Bukkit.load();
        steve = Bukkit.join("Steve", "world");
        steve.setOp(true);
        alex = Bukkit.join("Alex", "world");
        world = steve.getWorld();
    }

    private void said(CommandSender sender, String command, String expected) {
        out.reset();
        Bukkit.dispatchCommand(sender, command);
        assertTrue(out.toString().contains(expected));
    }

    private void call(Object event) throws Exception {
        Bukkit.getPluginManager().callEvent(event);
    }

    private boolean active() {
        return plugin.getBloodMoonManager().isBloodMoonActive(world);
    }

    private double speed(Monster monster) {
        return monster.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getBaseValue();
    }

    @Test
    public void commands() {
        said(steve, "bloodmoon", "[Steve] /bloodmoon start|");
        said(alex, "bloodmoon help", "[Alex] /bloodmoon help");
        Command command = plugin.getCommand("bloodmoon");
        // An upper-case S is expected to give the op both start and stop, while Alex, who is not
        // op, is offered help only.
        assertEquals(List.of("start", "stop"), command.tabComplete(steve, "", new String[]{"S"}));
        assertEquals(List.of("help"), command.tabComplete(alex, "", new String[]{""}));
        said(alex, "bloodmoon start", "No permission.");
        said(console, "bloodmoon stop", "Players only.");
        Player herobrine = Bukkit.join("Herobrine", "nether");
        herobrine.setOp(true);
        said(herobrine, "bloodmoon start", "Not in this world.");
        said(steve, "bloodmoon stop", "Not active.");
        said(steve, "bloodmoon start", "[Alex] title: Blood Moon / Beware\n[Alex] The Blood Moon rises!");
        assertEquals(13000, world.getTime());
        said(steve, "bloodmoon start", "Already active.");
        said(steve, "bloodmoon moon", "Unknown subcommand.");
        said(steve, "bloodmoon stop", "[Alex] title: Dawn / Safe again\n[Alex] The Blood Moon sets.");
        assertTrue(out.toString().contains("[Alex] Nobody killed a monster.") && !active());
    }

    @Test
    public void reloadReadsConfigAndLang() throws Exception {
        // The stub's hasPermission follows op alone, so Alex, who is not op, can reload only
        // because the admin permission is set to none.
        Files.writeString(dir.resolve("config.yml"), "permissions: {admin: none}");
        Files.writeString(dir.resolve("lang.yml"), "messages: {reloaded: done}");
        said(console, "bloodmoon reload", "done");
        said(alex, "bloodmoon reload", "[Alex] done");
    }

    @Test
    public void risesAtNightWithParticlesAndEnds() throws Exception {
        plugin.getConfig().set("bloodmoon.chance", 100.0);
        // Covers one full day from time 0. After iteration i the world time is i + 1, so i ==
        // 13020 checks at time 13021, just past 13000. The loop ends with the time wrapped back to
        // 0.
        for (int i = 0; i < 24000; i++) {
            Bukkit.tick();
            if (i == 13020) assertTrue(active() && out.toString().contains("[Steve] particle REDSTONE DustOptions[color=RED"));
        }
        assertFalse(active());
        said(steve, "bloodmoon start", "Started.");
        // The stub event moves no clock, so the time stays at the 13000 set by start. 13000 + 500
        // is still night, while 13000 + 11000 = 24000 reaches dawn and is expected to end the
        // moon.
        call(new TimeSkipEvent(world, 500));
        assertTrue(active());
        call(new TimeSkipEvent(world, 11000));
        assertFalse(active());
        said(steve, "bloodmoon start", "Started.");
        plugin.onDisable();
        assertFalse(active());
    }

    @Test
    public void monsters() throws Exception {
        Location at = new Location(world, 8, 64, 8);
        // These two monsters are never spawned, so they do not count toward the chunk total below.
        EntityExplodeEvent explosion = new EntityExplodeEvent(new Monster(at), new ArrayList<>(List.of("stone")));
        EntityPickupItemEvent pickup = new EntityPickupItemEvent(new Monster(at));
        plugin.getConfig().set("items.blood-essence.drop-chance", 100.0);
        said(steve, "bloodmoon start", "Started.");
        call(explosion);
        call(pickup);
        assertTrue(explosion.blockList().isEmpty() && pickup.isCancelled());
        // With spawning denied in this world, the zombie keeps the stub defaults, and its death
        // prints nothing: no drop and no sound.
        WorldGuard.getInstance().mobSpawningDenied.add(world);
        Monster zombie = Bukkit.spawnMonster(at);
        out.reset();
        call(new EntityDeathEvent(zombie));
        assertEquals("", out.toString());
        assertEquals(0.23, speed(zombie), 0);
        WorldGuard.getInstance().mobSpawningDenied.remove(world);
        zombie = Bukkit.spawnMonster(at);
        // The buffed zombie moves at 0.345 and hits for 6.0, which are 1.5 and 2 times the stub
        // defaults of 0.23 and 3.0; the 1e-9 delta absorbs floating-point error.
        assertEquals(0.345, speed(zombie), 1e-9);
        assertEquals(6.0, zombie.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getBaseValue(), 0);
        // Position 8, 64, 8 lies in chunk 0, 0 (8 >> 4 = 0). With the cap at two, the chunk must
        // still hold two entities after the third spawn.
        plugin.getConfig().set("anti-lag.max-mobs-per-chunk", 2);
        Bukkit.spawnMonster(at);
        assertEquals(2, at.getChunk().getEntities().size());
        zombie.setKiller(steve);
        call(new EntityDeathEvent(zombie));
        // The expected drop shows material, name and lore with colour codes stripped, followed by
        // the bundled config's sound at volume 1.0 and pitch 0.5.
        assertEquals("[world] drop REDSTONE \"Blood Essence\" [Rare]\n[world] sound entity.experience_orb.pickup 1.0 0.5\n", out.toString());
        assertTrue(Files.readString(dir.resolve("data/kills.yml")).contains(steve.getUniqueId() + ": 1"));
        // Unused ranking places are filled with Nobody - 0, and stopping empties the kill file.
        said(steve, "bloodmoon stop", "[Alex] 1. Steve - 1\n[Alex] 2. Nobody - 0\n");
        assertEquals("", Files.readString(dir.resolve("data/kills.yml")));
        plugin.getConfig().set("bloodmoon.blocked-worlds", List.of("world"));
        said(steve, "bloodmoon start", "Started.");
        assertEquals(0.23, speed(Bukkit.spawnMonster(at)), 0);
    }

    @Test
    public void webhookOnlyWhenEnabled() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            bodies.add(new String(x.getRequestBody().readAllBytes()));
            x.sendResponseHeaders(204, -1);
        });
        server.start();
        plugin.getConfig().set("discord.webhook-url", "http://127.0.0.1:" + server.getAddress().getPort());
        said(steve, "bloodmoon start", "Started.");
        plugin.getConfig().set("discord.enabled", true);
        said(steve, "bloodmoon stop", "Stopped.");
        // poll waits up to five seconds because the request goes out from an asynchronous task;
        // start ran while disabled, so only the stop body arrives.
        assertEquals("{\"content\": \"The Blood Moon has ended in world: **world**\"}", bodies.poll(5, TimeUnit.SECONDS));
        server.stop(0);
    }
}
