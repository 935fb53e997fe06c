// Stand-in for Bukkit's TimeSkipEvent.
package org.bukkit.event.world;

import org.bukkit.World;

public record TimeSkipEvent(World getWorld, long getSkipAmount) {}
