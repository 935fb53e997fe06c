/*
 * Starts and ends blood moons from the world clock. A repeating task, started by the constructor,
 * checks each allowed world. It rolls the configured chance when night begins and ends the event
 * in the morning. A time-skip handler ends it when a skip lands the clock in daytime.
 */
package com.dortenia.xbloodmoon.listeners;

import com.dortenia.xbloodmoon.XBloodMoon;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.TimeSkipEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class TimeCheckListener implements Listener {

    private final XBloodMoon plugin;
    private final Random random;

    public TimeCheckListener(XBloodMoon plugin) {
        this.plugin = plugin;
        this.random = new Random();
        startTask();
    }

    private void startTask() {
        // First run after 100 ticks, then every 100 ticks, which is five seconds at 20 ticks per
        // second.
        new BukkitRunnable() {
            @Override
            public void run() {
                List<String> allowed = plugin.getConfig().getStringList("bloodmoon.allowed-worlds");
                for (String worldName : allowed) {
                    World world = Bukkit.getWorld(worldName);
                    if (world == null) continue;

                    long time = world.getTime();

                    // The 100-tick window matches the task period, so at normal time flow one run
                    // lands in it each night and the chance is rolled once; the active check keeps
                    // a forced start from being rolled again.
                    if (time >= 13000 && time < 13100
                            && !plugin.getBloodMoonManager().isBloodMoonActive(world)) {
                        double chance = plugin.getConfig().getDouble("bloodmoon.chance", 25.0);
                        // With the default 25, roughly one night in four starts a blood moon.
                        if (random.nextDouble() * 100.0 <= chance) {
                            plugin.getBloodMoonManager().startBloodMoon(world);
                        }
                    }

                    if (time >= 0 && time < 1000
                            && plugin.getBloodMoonManager().isBloodMoonActive(world)) {
                        plugin.getBloodMoonManager().stopBloodMoon(world);
                    }
                }
            }
        }.runTaskTimer(plugin, 100L, 100L);
    }

    @EventHandler
    public void onTimeSkip(TimeSkipEvent event) {
        World world = event.getWorld();
        List<String> allowed = plugin.getConfig().getStringList("bloodmoon.allowed-worlds");
        if (!allowed.contains(world.getName())) return;

        // The clock after the skip, wrapped to one day: 23000 plus a skip of 2000 gives 1000,
        // which is daytime and ends the event.
        long newTime = (world.getTime() + event.getSkipAmount()) % 24000L;
        // Any time before 13000 counts as day here, a wider range than the task's 0–999 check.
        if (newTime >= 0 && newTime < 13000
                && plugin.getBloodMoonManager().isBloodMoonActive(world)) {
            plugin.getBloodMoonManager().stopBloodMoon(world);
        }
    }
}
