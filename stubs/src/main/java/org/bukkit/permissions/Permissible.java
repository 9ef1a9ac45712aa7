package org.bukkit.permissions;

/**
 * Stand-in for Bukkit's Permissible: something that holds permission nodes and may be an op.
 */
public interface Permissible {

    boolean hasPermission(String name);

    boolean isOp();
}
