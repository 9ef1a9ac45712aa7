package de.bellarel.bccore.io.yaml.clazz.event;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Event which will be raised when the class must be downgraded
 */
public class BCYamlDowngradeEvent implements BCYamlEvent {

    private final int from;
    private final FileConfiguration config;
    private final ConfigurationSection mySection;

    /**
     * Constructor
     *
     * @param from      from version
     * @param config    file config which can be downgraded
     * @param mySection section only for this class
     */
    public BCYamlDowngradeEvent(int from, FileConfiguration config, ConfigurationSection mySection) {
        this.from = from;
        this.config = config;
        this.mySection = mySection;
    }

    public int getFrom() {
        return from;
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public ConfigurationSection getMySection() {
        return mySection;
    }


}
