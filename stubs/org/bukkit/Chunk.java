// Stand-in for Bukkit's Chunk.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;

public record Chunk(World world, int x, int z) {

    /**
     * Returns a List; Bukkit's getEntities returns an array.
     */
    public List<Entity> getEntities() {
        return world.entities.stream().filter(e -> e.getLocation().getChunk().equals(this)).toList();
    }
}
