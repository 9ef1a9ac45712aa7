package org.bukkit.command;

import org.bukkit.permissions.Permissible;

/**
 * Stand-in for Bukkit's CommandSender: a player or the console.
 */
public interface CommandSender extends Permissible {

    void sendMessage(String message);

    String getName();
}
