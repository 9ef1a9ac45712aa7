package org.bukkit.command;

/**
 * Stand-in for Bukkit's CommandExecutor: handles the commands it is set on.
 */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
