/*
 * Keeps only the world and its two corner points, whereas WorldEdit's CuboidSelection also gives
 * sizes, area and containment checks.
 */
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for WorldEdit's CuboidSelection: the box in a world between two corners.
 */
public class CuboidSelection {

    private final World world;
    private final Location minimum;
    private final Location maximum;

    public CuboidSelection(World world, Location pt1, Location pt2) {
        this.world = world;
        this.minimum = new Location(world, Math.min(pt1.getX(), pt2.getX()), Math.min(pt1.getY(), pt2.getY()), Math.min(pt1.getZ(), pt2.getZ()));
        this.maximum = new Location(world, Math.max(pt1.getX(), pt2.getX()), Math.max(pt1.getY(), pt2.getY()), Math.max(pt1.getZ(), pt2.getZ()));
    }

    public World getWorld() {
        return world;
    }

    public Location getMinimumPoint() {
        return minimum;
    }

    public Location getMaximumPoint() {
        return maximum;
    }
}
