package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Material;

/**
 * Stand-in for Bukkit's ItemStack: a number of items of one type. It is written to Bukkit's object
 * streams as a serializable object.
 */
public class ItemStack implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Material type;
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && ((ItemStack) o).type == type && ((ItemStack) o).amount == amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount);
    }
}
