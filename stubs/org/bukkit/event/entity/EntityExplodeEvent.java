// Stand-in for Bukkit's EntityExplodeEvent.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Entity;

public record EntityExplodeEvent(Entity getEntity, List<Object> blockList) {}
