// Stand-in for WorldGuard 7: mob spawning is allowed per world until denied.
package com.sk89q.worldguard;

import java.util.HashSet;
import java.util.Set;

import com.sk89q.worldguard.protection.flags.Flags;
import org.bukkit.Location;
import org.bukkit.World;

public class WorldGuard {

    private static final WorldGuard instance = new WorldGuard();
    public final Set<World> mobSpawningDenied = new HashSet<>();

    public static WorldGuard getInstance() {
        return instance;
    }

    public WorldGuard getPlatform() {
        return this;
    }

    public WorldGuard getRegionContainer() {
        return this;
    }

    public WorldGuard createQuery() {
        return this;
    }

    /**
     * Tests only the world; real WorldGuard checks region flags at the location.
     */
    public boolean testState(Location location, Object player, Flags... flags) {
        return !mobSpawningDenied.contains(location.getWorld());
    }
}
