package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Minecraft server: its plugins, its players (online or not), one world named
 * "world", a scheduler whose one thread is the main server thread, and the commands that the
 * plugins declare. Every message is printed with whom it went to.
 */
public class Server {

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(task -> new Thread(task, "Server thread"));
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        worlds.put("world", new World("world"));
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Inventory createInventory(InventoryHolder owner, int size) {
        return new Inventory(size);
    }

    /**
     * The online player of that name, or null.
     */
    public Player getPlayer(String name) {
        for (Player player : players.values()) {
            if (player.isOnline() && player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * The online player with that UUID, or null.
     */
    public Player getPlayer(UUID uuid) {
        Player player = players.get(uuid);
        return player != null && player.isOnline() ? player : null;
    }

    /**
     * The player of that name, made known to the server if it is not yet.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = new Player(name);
        return players.computeIfAbsent(player.getUniqueId(), uuid -> player);
    }

    /**
     * The player with that UUID, or null where the server has never known one.
     */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return players.get(uuid);
    }

    /**
     * Brings the player online and calls the join event.
     */
    public Player join(String name) {
        Player player = (Player) getOfflinePlayer(name);
        player.setOnline(true);
        System.out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        ((Player) getOfflinePlayer(name)).setOnline(false);
        System.out.println(name + " left the game");
    }

    /**
     * Sends the message to every online player.
     */
    public int broadcastMessage(String message) {
        System.out.println("-> broadcast: " + message);
        int count = 0;
        for (Player player : players.values()) {
            if (player.isOnline()) {
                player.receive(message);
                count++;
            }
        }
        return count;
    }

    /**
     * Runs "LABEL ARGS..." as the sender, through the executor set on the plugin command of that
     * name.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
        return false;
    }

    /**
     * Disables the plugins in reverse order and stops the scheduler.
     */
    public void shutdown() {
        pluginManager.disablePlugins();
        scheduler.shutdownNow();
    }
}
