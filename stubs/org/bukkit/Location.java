// Stand-in for Bukkit's Location.
package org.bukkit;

/**
 * An immutable record, unlike Bukkit's mutable Location class.
 */
public record Location(World getWorld, double getX, double getY, double getZ) {

    public Chunk getChunk() {
        return new Chunk(getWorld, (int) Math.floor(getX) >> 4, (int) Math.floor(getZ) >> 4);
    }
}
