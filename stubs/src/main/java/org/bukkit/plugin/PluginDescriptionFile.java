/*
 * A missing name, main or version becomes the text "null" here, while Bukkit rejects such a
 * plugin.yml with an InvalidDescriptionException.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's PluginDescriptionFile: a plugin.yml's name, main class, version, authors,
 * declared commands and dependencies.
 */
public class PluginDescriptionFile {

    private final String name;
    private final String main;
    private final String version;
    private final List<String> authors;
    private final List<String> commands = new ArrayList<>();
    private final List<String> depend;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> map = new Yaml().load(in);
        this.name = String.valueOf(map.get("name"));
        this.main = String.valueOf(map.get("main"));
        this.version = String.valueOf(map.get("version"));
        this.authors = map.containsKey("authors") ? (List<String>) map.get("authors") : new ArrayList<>();
        this.depend = map.containsKey("depend") ? (List<String>) map.get("depend") : new ArrayList<>();
        if (map.get("commands") instanceof Map) {
            this.commands.addAll(((Map<String, Object>) map.get("commands")).keySet());
        }
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public List<String> getCommands() {
        return commands;
    }

    public List<String> getDepend() {
        return depend;
    }
}
