package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Stand-in for Bukkit's BlockState: a snapshot of a block's type that can be changed and written
 * back to the block.
 */
public class BlockState {

    private final Block block;
    private Material type;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public Block getBlock() {
        return block;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    /**
     * Writes the snapshot's type to the block. Without force nothing is written once the block's
     * type has changed since the snapshot was taken.
     */
    public boolean update(boolean force) {
        if (!force && block.getType() != type) {
            return false;
        }
        block.setType(type);
        return true;
    }
}
