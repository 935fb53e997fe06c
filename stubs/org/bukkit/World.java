// Stand-in for Bukkit's World.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {

    final List<Entity> entities = new ArrayList<>();
    private final String name;
    private long time;

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time % 24000;
    }

    public List<Player> getPlayers() {
        return Bukkit.players.values().stream().filter(p -> p.getWorld() == this).toList();
    }

    /**
     * Prints instead of spawning an item; Bukkit's version returns the dropped Item entity.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        System.out.println("[" + name + "] drop " + ChatColor.stripColor(item.toString()));
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        System.out.println("[" + name + "] sound " + sound + " " + volume + " " + pitch);
    }
}
