package com.sk89q.worldedit.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the WorldEdit plugin: it does nothing but be loaded and enabled under the name
 * "WorldEdit" (stubs/worldedit/plugin.yml), which is what the core asks for.
 */
public class WorldEditPlugin extends JavaPlugin {
}
