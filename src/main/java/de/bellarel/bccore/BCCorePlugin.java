package de.bellarel.bccore;

import de.bellarel.bccore.command.BCCommandExecutor;
import de.bellarel.bccore.io.BCReadableSerializer;
import de.bellarel.bccore.io.database.BCDatabaseIO;
import de.bellarel.bccore.io.yaml.BCYamlIO;
import de.bellarel.bccore.io.yaml.DefaultBCYamlIO;
import de.bellarel.bccore.message.BCMessageHandler;
import de.bellarel.bccore.permission.BCPermissionHandler;
import de.bellarel.bccore.permission.DefaultBCPermissionHandler;
import de.bellarel.bccore.utils.BlockStateSerialization;
import de.bellarel.bccore.utils.CuboidSelectionSerialization;
import de.bellarel.bccore.utils.InventorySerialization;
import de.bellarel.bccore.utils.ItemStackSerialization;
import de.bellarel.bccore.utils.LocationConverter;
import de.bellarel.bccore.utils.OfflinePlayerSerialization;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main core plugin class for supoort of all plugins
 *
 */
public class BCCorePlugin extends JavaPlugin {

    /**
     * API - Version
     *
     */
    public static enum API_VERSION {

        /**
         * API-Version 1
         */
        _1,
        /**
         * API-Version 2
         */
        _2,
        /**
         * API-Version 3
         */
        _3,
        /**
         * API-Version 4
         */
        _4
    }

    /**
     * Minecraft server logger
     */
    private static final Logger logger = Logger.getLogger("Minecraft");
    
    /**
     * Plugin short name prefix for messages
     */
    public static final String PREFIX = "[BCCore]";    
    
    /**
     * Current API-Version
     */
    private static final API_VERSION VERSION = API_VERSION._4;

    /**
     * Plugin full name
     */
    private String fullPluginName;

    /**
     * Plugin config yml
     */
    private BCYamlIO fullConfig;

    /**
     * Message handler for system messages
     */
    private BCMessageHandler messageHandler;

    /**
     * Command executor for bukkit command processing
     */
    private BCCommandExecutor commandExecutor;

    /**
     * Permission handler for processing permission values
     */
    private BCPermissionHandler permissionHandler;

    /**
     * Readable serializer (used for yaml-file read/write)
     */
    private Map<Class, BCReadableSerializer> readableSerializers;

    @Override
    public void onEnable() {

        // getConfig() runs before initCore and creates the yaml config lazily, because the message
        // handler needs the "language" value first.
        initCore("BellaRel Plugin Core", new BCMessageHandler(this, getConfig().getString("language"), PREFIX, ChatColor.GOLD, ChatColor.AQUA, ChatColor.GREEN, ChatColor.RED, ChatColor.AQUA), VERSION);

        logger.info("BCCore enabled!");
    }

    @Override
    public void onDisable() {
        logger.info("BCCore disabled!");

    }

    /**
     * Initializes this plugin core with data from calling plugin
     *
     * @param fullPluginName Full plugin name
     * @param messageHandler Message handler for system messaging
     * @param minApiVersion Minimal needed API-Version for calling plugin (API-Version of this plugin < minApiVersion -> FALSE)
     * @return If init succeed
     */
    public final boolean initCore(String fullPluginName, BCMessageHandler messageHandler, API_VERSION minApiVersion) {
        // The enum constant name is turned into a number by dropping underscores, so "_4" becomes
        // 4; a constant not made of an underscore and digits would throw NumberFormatException
        // here.
        int apiCore = Integer.parseInt(minApiVersion.name().replace("_", ""));
        int apiPlugin = Integer.parseInt(VERSION.name().replace("_", ""));

        // If the caller needs a newer API than this core has, it returns before any field is set,
        // so the handlers and serializer map stay as they were (null on first call).
        if (apiCore > apiPlugin) {
            return false;
        }
        this.fullPluginName = fullPluginName;
        this.messageHandler = messageHandler;
        // Replaces any handler set earlier through setPermissionHandler.
        this.permissionHandler = new DefaultBCPermissionHandler(this);
        // Each call starts a fresh map, so serializers registered before this call are dropped;
        // registerReadableSerializerClass before the first call throws NullPointerException on the
        // null map.
        this.readableSerializers = new HashMap<>();

        // Register default serializer
        this.readableSerializers.put(Location.class, new LocationConverter());
        this.readableSerializers.put(BlockState.class, new BlockStateSerialization());
        // The key is the array class ItemStack[], not ItemStack.
        this.readableSerializers.put(ItemStack[].class, new ItemStackSerialization());
        this.readableSerializers.put(Inventory.class, new InventorySerialization());
        this.readableSerializers.put(OfflinePlayer.class, new OfflinePlayerSerialization());

        // Add special cuboid serialization
        if ((getServer().getPluginManager().getPlugin("WorldEdit") != null) && (getServer().getPluginManager().isPluginEnabled("WorldEdit"))) {
            // Only runs when WorldEdit is both loaded and enabled; the map already exists at this
            // point, so registering with this plugin works.
            new CuboidSelectionSerialization().register(this);
        }
        return true;
    }

    /**
     * Returns core-plugin
     *
     * @return Core plugin
     */
    public final BCCorePlugin getCorePlugin() {
        // Returns null if no plugin named "bccore" is loaded, and the cast fails if that plugin is
        // not a BCCorePlugin.
        return (BCCorePlugin) getServer().getPluginManager().getPlugin("bccore");
    }

    /**
     * Returns full plugin name
     *
     * @return Full plugin name
     */
    public final String getFullPluginName() {
        return fullPluginName;
    }

    /**
     * Returns the database-io (null if not given)
     *
     * @return Database-io or null
     */
    public BCDatabaseIO getDatabaseIO() {
        // Always null here; the method is not final so a plugin can override it to supply database
        // access.
        return null;
    }

    /**
     * Sets permission handler for plugin
     *
     * @param permissionHandler new permission handler
     */
    public final void setPermissionHandler(BCPermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    /**
     * Registers serializer for readable yaml output (maybe override the old one if exists)
     *
     * @param forClass Class
     * @param serializer Readable serializer for class
     */
    public final void registerReadableSerializerClass(Class forClass, BCReadableSerializer serializer) {
        // An entry already mapped to the same class is replaced.
        this.readableSerializers.put(forClass, serializer);
    }

    /**
     * Gets full plugin config
     *
     * @return Full plugin config
     */
    public final BCYamlIO getFullConfig() {
        // Created on first use, backed by the "config" yaml.
        if (fullConfig == null) {
            fullConfig = new DefaultBCYamlIO(this, "config");
        }
        return fullConfig;
    }

    /**
     * Sets full plugin cfg-io
     *
     * @param fullConfig New full config-io
     */
    public final void setFullConfig(BCYamlIO fullConfig) {
        this.fullConfig = fullConfig;
    }

    /**
     * Gets full configuration
     *
     * @return full plugin configuration
     */
    public final FileConfiguration getConfig() {
        // Overrides JavaPlugin's config so all config access goes through the BCYamlIO, including
        // any one set with setFullConfig.
        return getFullConfig().getConfig();
    }

    /**
     * Saves config (e.g. after modification)
     */
    public final void saveConfig() {
        getFullConfig().saveConfig();
    }

    /**
     * Gets message handler for system messageing process
     *
     * @return Message handler
     */
    public final BCMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Gets command executor for performing bukkit commands
     *
     * @return Command executor
     */
    public final BCCommandExecutor getCommandExecutor() {
        return commandExecutor;
    }

    /**
     * Sets command executor for performing bukkit commands
     *
     * @param commandExecutor New command executor
     */
    public final void setCommandExecutor(BCCommandExecutor commandExecutor) {
        this.commandExecutor = commandExecutor;
    }

    /**
     * Gets permission handler
     *
     * @return permission handler
     */
    public final BCPermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    /**
     * Returns current plugin API-Version
     *
     * @return API-Version
     */
    public final API_VERSION getApiVersion() {
        return VERSION;
    }

    /**
     * Returns all readable serializers
     *
     * @return Readable serializers
     */
    public Map<Class, BCReadableSerializer> getReadableSerializers() {
        // Returns the live map, so changes by the caller affect the registered serializers.
        return readableSerializers;
    }
}
