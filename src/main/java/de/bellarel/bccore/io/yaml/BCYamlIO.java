package de.bellarel.bccore.io.yaml;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.BCIO;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Versioned YAML storage in the plugin's data folder. The file is read on the first getConfig(),
 * so subclasses are fully built when the version callbacks run.
 */
public abstract class BCYamlIO implements BCIO {

    /**
     * Key of the stored version; no config entry or message id uses it.
     */
    private static final String VERSION_KEY = "__bcversion__";

    private final BCCore plugin;
    private final File file;
    private FileConfiguration config;

    public BCYamlIO(BCCore plugin, String filename) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), filename + ".yml");
    }

    /**
     * A new file gets the current version, onFirstCreate and is saved. A file with another stored
     * version gets the current one, then onDowngrade or onUpgrade with the stored one, and is
     * saved. A file without a version is taken as it is.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            boolean exists = file.exists();
            config = YamlConfiguration.loadConfiguration(file);
            int storedVersion = config.getInt(VERSION_KEY, getVersion());
            if (!exists) {
                config.set(VERSION_KEY, getVersion());
                onFirstCreate();
                saveConfig();
            } else if (storedVersion != getVersion()) {
                config.set(VERSION_KEY, getVersion());
                if (getVersion() < storedVersion) {
                    onDowngrade(storedVersion);
                } else {
                    onUpgrade(storedVersion);
                }
                saveConfig();
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + file, e);
        }
    }

    public BCCore getPlugin() {
        return plugin;
    }
}
