/*
 * Changes monster behaviour in worlds where a blood moon is running and the world is not in the
 * blocked list. Spawns are capped per chunk and buffed, explosions leave blocks intact, and
 * monsters cannot pick up items. Deaths may drop blood essence and count toward the killer's
 * tally. Every handler rechecks the active state through the blood moon manager, so nothing
 * changes outside an event, and item building, drop chance and sound come from the item manager.
 */
package com.dortenia.xbloodmoon.listeners;

import com.dortenia.xbloodmoon.XBloodMoon;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class MobSpawnListener implements Listener {

    private final XBloodMoon plugin;
    private final Random random;

    public MobSpawnListener(XBloodMoon plugin) {
        this.plugin = plugin;
        this.random = new Random();
    }

    /**
     * Both the active set and the blocked list are read on every call, so config reloads apply
     * right away.
     */
    private boolean isEventWorld(World world) {
        return plugin.getBloodMoonManager().isBloodMoonActive(world)
                && !plugin.getConfig().getStringList("bloodmoon.blocked-worlds").contains(world.getName());
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onMobSpawn(CreatureSpawnEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Monster)) return;

        World world = entity.getWorld();
        if (!isEventWorld(world)) return;

        // Spawns in regions where the WorldGuard hook refuses mob spawning are left alone, neither
        // capped nor buffed.
        if (!plugin.getWorldGuardHook().isMobSpawningAllowed(entity.getLocation())) return;

        int maxMobs = plugin.getConfig().getInt("anti-lag.max-mobs-per-chunk", 15);
        Chunk chunk = entity.getLocation().getChunk();
        long count = 0;
        // Counts the monsters currently in the chunk; at the default cap of 15, a spawn is
        // cancelled once 15 or more are already there.
        for (Entity e : chunk.getEntities()) {
            if (e instanceof Monster) count++;
        }
        if (count >= maxMobs) {
            event.setCancelled(true);
            return;
        }

        double speedMult  = plugin.getConfig().getDouble("modifiers.speed-multiplier", 1.5);
        double damageMult = plugin.getConfig().getDouble("modifiers.damage-multiplier", 2.0);

        // Base values are multiplied, so a base speed of 0.2 with the 1.5 default becomes 0.3;
        // attributes the mob lacks come back null and are skipped.
        AttributeInstance speed = entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        if (speed != null) speed.setBaseValue(speed.getBaseValue() * speedMult);

        AttributeInstance damage = entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
        if (damage != null) damage.setBaseValue(damage.getBaseValue() * damageMult);
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        if (event.getEntity() == null) return;
        World world = event.getEntity().getWorld();
        if (isEventWorld(world) && plugin.getConfig().getBoolean("anti-lag.disable-explosion-block-damage", true)) {
            // Emptying the block list keeps the explosion but stops it breaking blocks.
            event.blockList().clear();
        }
    }

    @EventHandler
    public void onMobPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Monster)) return;
        World world = event.getEntity().getWorld();
        if (isEventWorld(world) && plugin.getConfig().getBoolean("anti-lag.disable-mob-item-pickup", true)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onMobDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof Monster)) return;

        World world = entity.getWorld();
        if (!isEventWorld(world)) return;
        // Deaths in regions where the hook refuses mob spawning neither drop essence nor count
        // toward the tally.
        if (!plugin.getWorldGuardHook().isMobSpawningAllowed(entity.getLocation())) return;

        String itemPath = "items.blood-essence";
        double dropChance = plugin.getItemManager().getDropChance(itemPath);
        // The roll lies in [0, 100), so a chance of 5 drops about 5% of the time and 100 always
        // drops.
        if (random.nextDouble() * 100.0 <= dropChance) {
            ItemStack essence = plugin.getItemManager().buildItem(itemPath);
            world.dropItemNaturally(entity.getLocation(), essence);
            plugin.getItemManager().playDropSound(itemPath, entity.getLocation());
        }

        // Only deaths credited to a player are counted.
        if (entity.getKiller() != null) {
            plugin.getBloodMoonManager().addKill(entity.getKiller(), world);
        }
    }
}
