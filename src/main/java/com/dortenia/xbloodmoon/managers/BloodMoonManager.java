/*
 * Holds which worlds have an active blood moon, keyed by world name, and the per-player kill
 * counts for each of them. Starting loads saved counts from the data manager and announces the
 * event by title, chat and Discord webhook. Each kill adds to the counts, which are saved right
 * away. Stopping announces the end, optionally lists the top killers, then discards the counts
 * from disk and memory. A repeating task started by the constructor shows red particles to each
 * player in an active world.
 */
package com.dortenia.xbloodmoon.managers;

import com.dortenia.xbloodmoon.XBloodMoon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class BloodMoonManager {

    private final XBloodMoon plugin;
    /**
     * World names of running blood moons; the other methods and both listeners test membership
     * here.
     */
    private final Set<String> activeWorlds = new HashSet<>();
    /**
     * Kill counts per world name, present only while that world's blood moon runs.
     */
    private final Map<String, Map<UUID, Integer>> worldKills = new HashMap<>();

    public BloodMoonManager(XBloodMoon plugin) {
        this.plugin = plugin;
        startParticleTask();
    }

    private void startParticleTask() {
        Particle.DustOptions dust = new Particle.DustOptions(Color.RED, 1.5f);

        // Runs every 20 ticks; each run sends 20 particles to each player, seen only by that
        // player, scattered up to 15 blocks either side horizontally and from 2 below to 13 above.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (activeWorlds.isEmpty()) return;

                for (String worldName : activeWorlds) {
                    World world = Bukkit.getWorld(worldName);
                    if (world == null) continue;

                    for (Player p : world.getPlayers()) {
                        for (int i = 0; i < 20; i++) {
                            double x = p.getLocation().getX() + (Math.random() - 0.5) * 30;
                            double y = p.getLocation().getY() + (Math.random() * 15) - 2;
                            double z = p.getLocation().getZ() + (Math.random() - 0.5) * 30;
                            p.spawnParticle(Particle.REDSTONE, x, y, z, 1, 0, 0, 0, 0, dust);
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    public boolean isBloodMoonActive(World world) {
        return activeWorlds.contains(world.getName());
    }

    public void startBloodMoon(World world) {
        // Starting twice does nothing, so saved counts are never reloaded over live ones.
        if (isBloodMoonActive(world)) return;
        activeWorlds.add(world.getName());

        // Loading from disk lets counts saved earlier for this world, for example before a
        // restart, carry on.
        worldKills.put(world.getName(), plugin.getDataManager().loadKills(world.getName()));

        String title    = XBloodMoon.color(plugin.getLang().getString("announcements.start.title", ""));
        String subtitle = XBloodMoon.color(plugin.getLang().getString("announcements.start.subtitle", ""));
        String chat     = XBloodMoon.color(plugin.getLang().getString("announcements.start.chat", ""));

        for (Player p : world.getPlayers()) {
            // Fade-in 10, stay 70 and fade-out 20 ticks.
            p.sendTitle(title, subtitle, 10, 70, 20);
            p.sendMessage(chat);
        }

        plugin.getDiscordWebhookManager().sendWebhook(
            "The Blood Moon has risen in world: **" + world.getName() + "**");
    }

    public void stopBloodMoon(World world) {
        if (!isBloodMoonActive(world)) return;
        // Removing the name first means listeners stop treating the world as active while the end
        // messages go out.
        activeWorlds.remove(world.getName());

        String title    = XBloodMoon.color(plugin.getLang().getString("announcements.end.title", ""));
        String subtitle = XBloodMoon.color(plugin.getLang().getString("announcements.end.subtitle", ""));
        String chat     = XBloodMoon.color(plugin.getLang().getString("announcements.end.chat", ""));

        for (Player p : world.getPlayers()) {
            p.sendTitle(title, subtitle, 10, 70, 20);
            p.sendMessage(chat);
        }

        plugin.getDiscordWebhookManager().sendWebhook(
            "The Blood Moon has ended in world: **" + world.getName() + "**");

        // Must run before the counts are removed below, since it reads them from worldKills.
        if (plugin.getConfig().getBoolean("top-killers.enabled", true)) {
            broadcastTopKillers(world);
        }

        plugin.getDataManager().clearKills(world.getName());
        worldKills.remove(world.getName());
    }

    public void stopAll() {
        // Iterates a copy because stopBloodMoon removes names from activeWorlds, which would break
        // iteration over the set itself.
        for (String worldName : new HashSet<>(activeWorlds)) {
            World world = Bukkit.getWorld(worldName);
            if (world != null) stopBloodMoon(world);
        }
    }

    public void addKill(Player player, World world) {
        if (!isBloodMoonActive(world)) return;
        Map<UUID, Integer> kills = worldKills.get(world.getName());
        if (kills == null) return;
        // Adds one to the player's count, starting at 1 for a first kill; the whole map is then
        // written to disk.
        kills.merge(player.getUniqueId(), 1, Integer::sum);
        plugin.getDataManager().saveKills(world.getName(), kills);
    }

    private void broadcastTopKillers(World world) {
        Map<UUID, Integer> kills = worldKills.get(world.getName());

        // When there are no kills and the "none" text is blank, nothing is sent.
        if (kills == null || kills.isEmpty()) {
            String none = plugin.getLang().getString("announcements.top-killers.none", "");
            if (!none.isEmpty()) {
                world.getPlayers().forEach(p -> p.sendMessage(XBloodMoon.color(none)));
            }
            return;
        }

        List<Map.Entry<UUID, Integer>> sorted = new ArrayList<>(kills.entrySet());
        // Sorted by kills, highest first; players with equal kills come in no fixed order.
        sorted.sort((a, b) -> b.getValue().compareTo(a.getValue()));

        String emptyPlayer = plugin.getLang().getString("announcements.top-killers.empty-player", "Nobody");
        String emptyKills  = plugin.getLang().getString("announcements.top-killers.empty-kills", "0");
        List<String> lines = plugin.getLang().getStringList("announcements.top-killers.lines");

        for (Player p : world.getPlayers()) {
            for (String line : lines) {
                String processed = line;
                // Fills placeholders for ranks 1 to 10; with 3 killers, ranks 4 to 10 get the
                // empty-player and empty-kills texts.
                for (int i = 1; i <= 10; i++) {
                    String name  = emptyPlayer;
                    String count = emptyKills;

                    if (i <= sorted.size()) {
                        Map.Entry<UUID, Integer> entry = sorted.get(i - 1);
                        // Online players are named directly; otherwise the offline record is used,
                        // and a null name becomes "Unknown".
                        Player online = Bukkit.getPlayer(entry.getKey());
                        name  = online != null ? online.getName()
                                : Bukkit.getOfflinePlayer(entry.getKey()).getName();
                        if (name == null) name = "Unknown";
                        count = String.valueOf(entry.getValue());
                    }

                    processed = processed
                            .replace("%top_player_" + i + "%", name)
                            .replace("%top_kills_" + i + "%", count);
                }
                p.sendMessage(XBloodMoon.color(processed));
            }
        }
    }
}
