/*
 * Turns the config section at a given path into an item drop: its chance, a coloured ItemStack,
 * and a sound played at a location. Each value falls back to a fixed default when its key is
 * missing, and the config is read again on every call.
 */
package com.dortenia.xbloodmoon.managers;

import com.dortenia.xbloodmoon.XBloodMoon;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemManager {

    private final XBloodMoon plugin;

    public ItemManager(XBloodMoon plugin) {
        this.plugin = plugin;
    }

    public double getDropChance(String path) {
        return plugin.getConfig().getDouble(path + ".drop-chance", 10.0);
    }

    public ItemStack buildItem(String path) {
        // Material.valueOf throws IllegalArgumentException when the configured name is not a
        // Material constant.
        ItemStack item = new ItemStack(Material.valueOf(plugin.getConfig().getString(path + ".material", "REDSTONE")));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(XBloodMoon.color(plugin.getConfig().getString(path + ".name", "")));
        meta.setLore(plugin.getConfig().getStringList(path + ".lore").stream()
                .map(XBloodMoon::color).toList());
        item.setItemMeta(meta);
        return item;
    }

    public void playDropSound(String path, Location location) {
        location.getWorld().playSound(location,
                plugin.getConfig().getString(path + ".sound.name", "entity.experience_orb.pickup"),
                (float) plugin.getConfig().getDouble(path + ".sound.volume", 1.0),
                (float) plugin.getConfig().getDouble(path + ".sound.pitch", 1.0));
    }
}
