/*
 * Abstract base class for plugins built on this core. A subclass implements onEnable and calls
 * initCore, which checks the requested API level and then sets the plugin name, the message
 * handler, a default permission handler and the table of readable serializers. Those fields stay
 * null until initCore succeeds. Config reads and saves go through a BCYamlIO, which is created
 * lazily unless one is set. The command executor is only ever set from outside.
 */
package de.bellarel.bccore;

import de.bellarel.bccore.command.BCCommandExecutor;
import de.bellarel.bccore.io.BCReadableSerializer;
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

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BCCore extends JavaPlugin {

    private String fullPluginName;

    private BCYamlIO fullConfig;
    private BCMessageHandler messageHandler;
    private BCCommandExecutor commandExecutor;
    private BCPermissionHandler permissionHandler;

    /**
     * Keyed by the exact Class object, so an array type such as ItemStack[] is its own key and is
     * separate from ItemStack.
     */
    private Map<Class, BCReadableSerializer> readableSerializers;

    /**
     * Returns false and changes nothing when minApiVersion is above the number of
     * BCCoreApiVersion.LATEST. Otherwise it sets up the handlers and serializers and returns true.
     */
    public final boolean initCore(String fullPluginName, BCMessageHandler messageHandler, int minApiVersion) {
        if (minApiVersion > BCCoreApiVersion.LATEST.getNbr()) {
            return false;
        }
        this.fullPluginName = fullPluginName;
        this.messageHandler = messageHandler;
        // Any handler passed to setPermissionHandler before this point is replaced here, so a
        // custom handler must be set after initCore.
        this.permissionHandler = new DefaultBCPermissionHandler(this);

        this.readableSerializers = new HashMap<>();
        this.readableSerializers.put(Location.class, new LocationConverter());
        this.readableSerializers.put(BlockState.class, new BlockStateSerialization());
        this.readableSerializers.put(ItemStack[].class, new ItemStackSerialization());
        this.readableSerializers.put(Inventory.class, new InventorySerialization());
        this.readableSerializers.put(OfflinePlayer.class, new OfflinePlayerSerialization());
        // The WorldEdit serializer is registered only when a plugin named "WorldEdit" is both
        // loaded and enabled.
        if (getServer().getPluginManager().getPlugin("WorldEdit") != null && getServer().getPluginManager().isPluginEnabled("WorldEdit")) {
            new CuboidSelectionSerialization().register(this);
        }
        return true;
    }

    public abstract void onEnable();

    public final BCCore getCorePlugin() {
        // Looks up the plugin registered as "bccore" and casts it to BCCore. When no plugin has
        // that name, Bukkit returns null and so does this method.
        return (BCCore) getServer().getPluginManager().getPlugin("bccore");
    }

    public final String getFullPluginName() {
        return fullPluginName;
    }

    public final void setPermissionHandler(BCPermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    /**
     * Needs initCore to have run first, because the map is created there. Registering a class that
     * already has a serializer replaces it.
     */
    public final void registerReadableSerializerClass(Class forClass, BCReadableSerializer serializer) {
        readableSerializers.put(forClass, serializer);
    }

    public final BCYamlIO getFullConfig() {
        // On first use with no config set, creates a DefaultBCYamlIO named "config" and keeps it
        // for later calls.
        if (this.fullConfig == null) {
            this.fullConfig = new DefaultBCYamlIO(this, "config");
        }
        return fullConfig;
    }

    public final void setFullConfig(BCYamlIO fullConfig) {
        this.fullConfig = fullConfig;
    }

    /**
     * Replaces JavaPlugin's own config handling, so getConfig and saveConfig both act on whatever
     * BCYamlIO getFullConfig returns.
     */
    public final FileConfiguration getConfig() {
        return this.getFullConfig().getConfig();
    }

    public final void saveConfig() {
        this.getFullConfig().saveConfig();
    }

    public final BCMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public final BCCommandExecutor getCommandExecutor() {
        return this.commandExecutor;
    }

    public final void setCommandExecutor(BCCommandExecutor commandExecutor) {
        this.commandExecutor = commandExecutor;
    }

    public final BCPermissionHandler getPermissionHandler() {
        return this.permissionHandler;
    }

    /**
     * Returns the live map itself, so callers that change it change the core's serializer table.
     */
    public final Map<Class, BCReadableSerializer> getReadableSerializers() {
        return readableSerializers;
    }

}
