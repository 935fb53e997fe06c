// Stand-in for WorldEdit's BukkitAdapter.
package com.sk89q.worldedit.bukkit;

import org.bukkit.Location;

public class BukkitAdapter {

    /**
     * Returns its argument unchanged, unlike WorldEdit, which converts it to its own Location
     * type.
     */
    public static Location adapt(Location location) {
        return location;
    }
}
