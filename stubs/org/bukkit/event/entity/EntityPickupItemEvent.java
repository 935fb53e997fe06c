// Stand-in for Bukkit's EntityPickupItemEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityPickupItemEvent extends EntityEvent {

    /**
     * Carries no item, unlike Bukkit.
     */
    public EntityPickupItemEvent(LivingEntity entity) {
        super(entity);
    }
}
