// Stand-in for Bukkit and the server itself; main() runs commands from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {

    private record Task(Runnable task, long first, long period) {}

    private static final Map<String, World> worlds = new HashMap<>();
    static final Map<String, Player> players = new HashMap<>();
    private static final List<Task> tasks = new ArrayList<>();
    private static PluginManager pluginManager;
    private static JavaPlugin plugin;
    private static long ticks;

    public static JavaPlugin load() throws Exception {
        worlds.clear();
        players.clear();
        tasks.clear();
        pluginManager = new PluginManager();
        var description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(Bukkit.class.getResourceAsStream("/plugin.yml")));
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getConstructor().newInstance();
        plugin.init(description);
        plugin.onEnable();
        return plugin;
    }

    public static Player join(String name, String world) {
        return players.computeIfAbsent(name, n -> new Player(n, new Location(getWorld(world), 0, 64, 0)));
    }

    public static void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = plugin.getCommand(words[0]);
        if (command == null) sender.sendMessage("Unknown command.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static void tick() {
        ticks++;
        worlds.values().forEach(w -> w.setTime(w.getTime() + 1));
        for (Task t : tasks) {
            if (ticks >= t.first && (ticks - t.first) % t.period == 0) t.task.run();
        }
    }

    public static void schedule(Runnable task, long delay, long period) {
        tasks.add(new Task(task, ticks + Math.max(delay, 1), period));
    }

    public static Monster spawnMonster(Location location) throws Exception {
        Monster monster = new Monster(location);
        CreatureSpawnEvent event = new CreatureSpawnEvent(monster);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) location.getWorld().entities.add(monster);
        return monster;
    }

    public static World getWorld(String name) {
        // Creates any unknown world on demand; Bukkit returns null for a world that is not loaded.
        return worlds.computeIfAbsent(name, World::new);
    }

    public static Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Ignores the id and returns a nameless sender; Bukkit returns the OfflinePlayer for that
     * UUID.
     */
    public static CommandSender getOfflinePlayer(UUID id) {
        return new CommandSender(null, false);
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static void main(String[] args) throws Exception {
        load();
        CommandSender console = new CommandSender("console", true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] player = line.split(": ", 2);
            if (line.startsWith("op ")) join(line.substring(3), "world").setOp(true);
            else if (player.length == 2) dispatchCommand(join(player[0], "world"), player[1]);
            else dispatchCommand(console, line);
        }
        plugin.onDisable();
    }
}
