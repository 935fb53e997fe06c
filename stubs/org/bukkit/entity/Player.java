// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final Location location;

    public Player(String name, Location location) {
        super(name, false);
        this.location = location;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes());
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Prints the title as chat and ignores the timings, unlike Bukkit, which shows it on screen.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + " / " + subtitle);
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count,
                              double dx, double dy, double dz, double extra, Object data) {
        sendMessage(String.format("particle %s %s at %.1f %.1f %.1f", particle, data, x, y, z));
    }
}
