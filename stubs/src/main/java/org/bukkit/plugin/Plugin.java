package org.bukkit.plugin;

import org.bukkit.Server;

/**
 * Stand-in for Bukkit's Plugin: what the host and the API ask of a loaded plugin.
 */
public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    Server getServer();

    void onEnable();

    void onDisable();
}
