package org.bukkit.inventory;

import java.util.Arrays;

/**
 * Stand-in for Bukkit's Inventory: a fixed number of slots, each an item stack or empty (null).
 */
public class Inventory {

    private final ItemStack[] contents;

    public Inventory(int size) {
        this.contents = new ItemStack[size];
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack[] getContents() {
        return Arrays.copyOf(contents, contents.length);
    }

    /**
     * Puts the items into the first slots; a longer array than the inventory is refused.
     */
    public void setContents(ItemStack[] items) {
        if (items.length > contents.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + contents.length + " or less");
        }
        Arrays.fill(contents, null);
        System.arraycopy(items, 0, contents, 0, items.length);
    }
}
