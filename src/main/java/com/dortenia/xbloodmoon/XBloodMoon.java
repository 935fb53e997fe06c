/*
 * Acts as the plugin's entry point and shared registry. On enable it copies the default config if
 * none exists and loads config and lang.yml. It then builds the data, item, webhook and blood moon
 * managers and the WorldGuard hook, registers two listeners, and makes one object both the
 * executor and the tab completer of the bloodmoon command. The other classes receive this plugin
 * in their constructors and reach each other through its getters, so they all share one instance
 * of each manager. On disable it calls the blood moon manager's stopAll.
 */
package com.dortenia.xbloodmoon;

import com.dortenia.xbloodmoon.commands.BloodMoonCommand;
import com.dortenia.xbloodmoon.hooks.WorldGuardHook;
import com.dortenia.xbloodmoon.listeners.MobSpawnListener;
import com.dortenia.xbloodmoon.listeners.TimeCheckListener;
import com.dortenia.xbloodmoon.managers.BloodMoonManager;
import com.dortenia.xbloodmoon.managers.DataManager;
import com.dortenia.xbloodmoon.managers.DiscordWebhookManager;
import com.dortenia.xbloodmoon.managers.ItemManager;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class XBloodMoon extends JavaPlugin {

    private FileConfiguration lang;
    private DataManager dataManager;
    private ItemManager itemManager;
    private DiscordWebhookManager discordWebhookManager;
    private WorldGuardHook worldGuardHook;
    private BloodMoonManager bloodMoonManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Config and lang are loaded before any manager exists, so every constructor below can
        // already read them.
        reloadPlugin();

        dataManager = new DataManager(this);
        itemManager = new ItemManager(this);
        discordWebhookManager = new DiscordWebhookManager(this);
        worldGuardHook = new WorldGuardHook();
        bloodMoonManager = new BloodMoonManager(this);

        Bukkit.getPluginManager().registerEvents(new MobSpawnListener(this), this);
        Bukkit.getPluginManager().registerEvents(new TimeCheckListener(this), this);

        BloodMoonCommand command = new BloodMoonCommand(this);
        // getCommand returns null when bloodmoon is not declared in plugin.yml, so the command
        // must be listed there.
        getCommand("bloodmoon").setExecutor(command);
        getCommand("bloodmoon").setTabCompleter(command);
    }

    @Override
    public void onDisable() {
        bloodMoonManager.stopAll();
    }

    public void reloadPlugin() {
        reloadConfig();
        File file = new File(getDataFolder(), "lang.yml");
        // The bundled lang.yml is copied only when no file exists, so edits on disk survive a
        // reload.
        if (!file.exists()) saveResource("lang.yml", false);
        lang = YamlConfiguration.loadConfiguration(file);
    }

    public static String color(String text) {
        // Turns & codes into section-sign colour codes, e.g. &cHi becomes §cHi.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public FileConfiguration getLang() {
        return lang;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public DiscordWebhookManager getDiscordWebhookManager() {
        return discordWebhookManager;
    }

    public WorldGuardHook getWorldGuardHook() {
        return worldGuardHook;
    }

    public BloodMoonManager getBloodMoonManager() {
        return bloodMoonManager;
    }
}
