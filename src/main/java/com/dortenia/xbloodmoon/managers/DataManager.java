/*
 * Persists kill counts to data/kills.yml in the plugin's data folder, with one section per world
 * name mapping player UUID strings to counts. The file is loaded once when constructed. Each write
 * changes the in-memory YAML and then saves the whole file.
 */
package com.dortenia.xbloodmoon.managers;

import com.dortenia.xbloodmoon.XBloodMoon;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {

    private final XBloodMoon plugin;
    private File dataFile;
    private FileConfiguration dataConfig;

    public DataManager(XBloodMoon plugin) {
        this.plugin = plugin;
        setupFile();
    }

    private void setupFile() {
        File dir = new File(plugin.getDataFolder(), "data");
        if (!dir.exists()) dir.mkdirs();

        dataFile = new File(dir, "kills.yml");
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                // A failed create is only logged, and loading still goes ahead.
                plugin.getLogger().warning("[DataManager] Could not create data/kills.yml: " + e.getMessage());
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public void saveKills(String world, Map<UUID, Integer> kills) {
        // Writes only the entries present in the map; keys already in the file are not removed
        // here, so clearKills is what drops a world's counts.
        kills.forEach((uuid, count) ->
            dataConfig.set(world + "." + uuid, count)
        );
        save();
    }

    public Map<UUID, Integer> loadKills(String world) {
        Map<UUID, Integer> kills = new HashMap<>();
        if (!dataConfig.contains(world)) return kills;

        for (String key : dataConfig.getConfigurationSection(world).getKeys(false)) {
            try {
                // Keys that are not valid UUIDs are skipped.
                kills.put(UUID.fromString(key), dataConfig.getInt(world + "." + key));
            } catch (IllegalArgumentException ignored) {}
        }
        return kills;
    }

    public void clearKills(String world) {
        // Setting a path to null removes the whole world section.
        dataConfig.set(world, null);
        save();
    }

    /**
     * Save failures are logged, not thrown, so callers carry on with the in-memory data.
     */
    private void save() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().warning("[DataManager] Could not save data/kills.yml: " + e.getMessage());
        }
    }
}
