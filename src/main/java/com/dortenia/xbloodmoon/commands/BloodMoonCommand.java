/*
 * Handles the bloodmoon command and its tab completion. Help is shown to anyone, while reload,
 * start and stop need the admin permission read from config. Start and stop act on the sender's
 * own world, so they need a player standing in one of the configured allowed worlds. They go
 * through the plugin's blood moon manager, which tracks which worlds are active. Message text
 * comes from the language file, with the prefix put in front.
 */
package com.dortenia.xbloodmoon.commands;

import com.dortenia.xbloodmoon.XBloodMoon;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class BloodMoonCommand implements CommandExecutor, TabCompleter {

    private final XBloodMoon plugin;

    /**
     * Suggestions offered to admins; DEFAULT_SUBS is what every other sender sees.
     */
    private static final List<String> ADMIN_SUBS   = Arrays.asList("start", "stop", "reload", "help");
    private static final List<String> DEFAULT_SUBS = Collections.singletonList("help");

    public BloodMoonCommand(XBloodMoon plugin) {
        this.plugin = plugin;
    }

    /**
     * The permission node is read from config on each call, so a reload takes effect at once;
     * setting it to "default" or "none" (any case) grants admin to every sender, console included.
     */
    private boolean hasAdmin(CommandSender sender) {
        String perm = plugin.getConfig().getString("permissions.admin", "xbloodmoon.admin");
        return perm.equalsIgnoreCase("default") || perm.equalsIgnoreCase("none")
                || sender.hasPermission(perm);
    }

    private String lang(String key) {
        return XBloodMoon.color(plugin.getLang().getString(key, ""));
    }

    /**
     * A missing key yields an empty string, so only the prefix is sent.
     */
    private String prefixed(String key) {
        return lang("prefix") + lang(key);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        boolean admin = hasAdmin(sender);

        // Help is handled before the permission check so non-admins can read it; which list is
        // shown depends on admin status.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            plugin.getLang().getStringList(admin ? "help.admin" : "help.default")
                    .forEach(line -> sender.sendMessage(XBloodMoon.color(line)));
            return true;
        }

        if (!admin) {
            sender.sendMessage(prefixed("messages.no-permission"));
            return true;
        }

        String sub = args[0].toLowerCase();

        // Reload is checked before the player check so the console can use it.
        if (sub.equals("reload")) {
            plugin.reloadPlugin();
            sender.sendMessage(prefixed("messages.reloaded"));
            return true;
        }

        // Any other subcommand from the console, valid or not, ends here with the player-only
        // message.
        if (!(sender instanceof Player)) {
            sender.sendMessage(prefixed("messages.console-player-only"));
            return true;
        }

        Player player = (Player) sender;
        World world = player.getWorld();

        List<String> allowedWorlds = plugin.getConfig().getStringList("bloodmoon.allowed-worlds");
        // A player outside the allowed worlds gets this message even for an unknown subcommand.
        if (!allowedWorlds.contains(world.getName())) {
            player.sendMessage(prefixed("messages.not-allowed-world"));
            return true;
        }

        if (sub.equals("start")) {
            if (plugin.getBloodMoonManager().isBloodMoonActive(world)) {
                player.sendMessage(prefixed("messages.already-active"));
            } else {
                // The clock is set before starting; with the default 13000 the world is at night,
                // outside the 0–999 window where TimeCheckListener ends the event.
                world.setTime(plugin.getConfig().getLong("bloodmoon.start-time", 13000L));
                plugin.getBloodMoonManager().startBloodMoon(world);
                player.sendMessage(prefixed("messages.forced-start"));
            }
            return true;
        }

        if (sub.equals("stop")) {
            if (!plugin.getBloodMoonManager().isBloodMoonActive(world)) {
                player.sendMessage(prefixed("messages.not-active"));
            } else {
                plugin.getBloodMoonManager().stopBloodMoon(world);
                player.sendMessage(prefixed("messages.forced-stop"));
            }
            return true;
        }

        sender.sendMessage(prefixed("messages.invalid-command"));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Only the first argument is completed; for example "ST" becomes "st" and yields start and
        // stop for admins, and nothing for others.
        if (args.length != 1) return Collections.emptyList();
        List<String> options = hasAdmin(sender) ? ADMIN_SUBS : DEFAULT_SUBS;
        String input = args[0].toLowerCase();
        return options.stream()
                .filter(s -> s.startsWith(input))
                .collect(Collectors.toList());
    }
}
