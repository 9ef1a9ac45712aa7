package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin: the base class of a plugin, set up by the host's plugin
 * manager with its server, its plugin.yml, the jar or folder it came from and its data folder.
 */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File file;
    private File dataFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    /**
     * Called once by the plugin manager after the plugin's class is created.
     */
    public final void init(Server server, PluginDescriptionFile description, File file, File dataFolder) {
        this.server = server;
        this.description = description;
        this.file = file;
        this.dataFolder = dataFolder;
        for (String name : description.getCommands()) {
            commands.put(name, new PluginCommand(name));
        }
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    /**
     * The command of that name that the plugin.yml declares, or null.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * A file from the plugin's own jar or folder, or null where it holds none.
     */
    public InputStream getResource(String name) {
        try {
            return openResource(file, name);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not read " + name, e);
            return null;
        }
    }

    /**
     * Opens a file of a plugin jar or plugin folder; null where there is none.
     */
    public static InputStream openResource(File jarOrFolder, String name) throws IOException {
        if (jarOrFolder.isDirectory()) {
            File resource = new File(jarOrFolder, name);
            return resource.isFile() ? new FileInputStream(resource) : null;
        }
        try (JarFile jar = new JarFile(jarOrFolder)) {
            JarEntry entry = jar.getJarEntry(name);
            return entry == null ? null : new ByteArrayInputStream(jar.getInputStream(entry).readAllBytes());
        }
    }
}
