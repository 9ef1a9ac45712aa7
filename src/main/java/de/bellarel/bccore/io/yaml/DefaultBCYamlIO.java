package de.bellarel.bccore.io.yaml;

import de.bellarel.bccore.BCCore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * YAML storage filled from the plugin jar's NAME.yml or, where the jar has none, from its
 * DEFAULTNAME.yml: when the file is first created and whenever its version changes.
 */
public class DefaultBCYamlIO extends BCYamlIO {

    private final String name;
    private final int version;
    private final String defaultName;

    public DefaultBCYamlIO(BCCore plugin, String name) {
        this(plugin, name, 1);
    }

    public DefaultBCYamlIO(BCCore plugin, String name, int version) {
        this(plugin, name, version, null);
    }

    public DefaultBCYamlIO(BCCore plugin, String name, int version, String defaultName) {
        super(plugin, name);
        this.name = name;
        this.version = version;
        this.defaultName = defaultName;
    }

    /**
     * Sets every top-level entry of the jar's file over the stored ones; nothing where neither
     * file is in the jar.
     */
    private void fillFromJar() {
        InputStream in = getPlugin().getResource(name + ".yml");
        if (in == null && defaultName != null) {
            in = getPlugin().getResource(defaultName + ".yml");
        }
        if (in == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            YamlConfiguration jarConfig = YamlConfiguration.loadConfiguration(reader);
            for (String key : jarConfig.getKeys(false)) {
                getConfig().set(key, jarConfig.get(key));
            }
        } catch (IOException e) {
            getPlugin().getLogger().log(Level.SEVERE, "Could not read " + name + ".yml from the jar", e);
        }
    }

    @Override
    public void onFirstCreate() {
        fillFromJar();
    }

    @Override
    public boolean onDowngrade(int fromVersion) {
        fillFromJar();
        return true;
    }

    @Override
    public boolean onUpgrade(int fromVersion) {
        fillFromJar();
        return true;
    }

    @Override
    public int getVersion() {
        return version;
    }
}
