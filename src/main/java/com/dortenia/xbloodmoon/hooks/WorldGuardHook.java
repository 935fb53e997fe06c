/*
 * Asks WorldGuard whether the mob-spawning flag allows spawning at a location, and reports allowed
 * when the WorldGuard class could not be found at construction.
 */
package com.dortenia.xbloodmoon.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;

import org.bukkit.Location;

public class WorldGuardHook {

    private boolean enabled = true;

    public WorldGuardHook() {
        try {
            Class.forName("com.sk89q.worldguard.WorldGuard");
        } catch (ClassNotFoundException e) {
            enabled = false;
        }
    }

    public boolean isMobSpawningAllowed(Location location) {
        // Short-circuits on !enabled, so WorldGuard classes are touched only when the probe found
        // them; the null player runs the query without a player.
        return !enabled || WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .testState(BukkitAdapter.adapt(location), null, Flags.MOB_SPAWNING);
    }
}
