// Stand-in for Bukkit's LivingEntity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

public class LivingEntity extends Entity {

    private final AttributeInstance speed = new AttributeInstance(0.23);
    private final AttributeInstance damage = new AttributeInstance(3.0);
    private Player killer;

    public LivingEntity(Location location) {
        super(location);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Any other attribute maps to damage; Bukkit returns null for attributes the entity lacks.
        return attribute == Attribute.GENERIC_MOVEMENT_SPEED ? speed : damage;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
