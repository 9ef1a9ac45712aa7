package org.bukkit;

/**
 * Stand-in for Bukkit's Material: a few block and item types.
 */
public enum Material {
    AIR, STONE, DIRT, GRASS, WOOD, GLASS, GOLD_BLOCK, DIAMOND, DIAMOND_SWORD, TORCH
}
