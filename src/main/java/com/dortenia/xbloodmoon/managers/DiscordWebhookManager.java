/*
 * Posts a chat message to a Discord webhook, but only while discord.enabled is true and
 * discord.webhook-url is non-empty. Both settings are read on each call. The JSON body and the
 * request are built on the calling thread. Sending runs in an asynchronous Bukkit task, and any
 * failure there is only logged as a warning.
 */
package com.dortenia.xbloodmoon.managers;

import com.dortenia.xbloodmoon.XBloodMoon;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.bukkit.scheduler.BukkitRunnable;

public class DiscordWebhookManager {

    private final XBloodMoon plugin;

    public DiscordWebhookManager(XBloodMoon plugin) {
        this.plugin = plugin;
    }

    public void sendWebhook(String message) {
        String url = plugin.getConfig().getString("discord.webhook-url", "");
        if (!plugin.getConfig().getBoolean("discord.enabled", false) || url.isEmpty()) return;

        // Backslashes are escaped before quotes, so the backslash added for a quote is not
        // doubled: say "hi" is sent as say \"hi\".
        String json = "{\"content\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)).build();

        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding());
                } catch (Exception e) {
                    plugin.getLogger().warning("[DiscordWebhook] Could not send webhook: " + e.getMessage());
                }
            }
        }.runTaskAsynchronously(plugin);
    }
}
