// Stand-in for WorldGuard's Flags.
package com.sk89q.worldguard.protection.flags;

public enum Flags { MOB_SPAWNING }
