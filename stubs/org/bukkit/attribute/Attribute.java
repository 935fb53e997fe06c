// Stand-in for Bukkit's Attribute.
package org.bukkit.attribute;

public enum Attribute { GENERIC_MOVEMENT_SPEED, GENERIC_ATTACK_DAMAGE }
