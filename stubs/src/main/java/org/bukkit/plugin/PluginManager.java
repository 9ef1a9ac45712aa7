package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: loads plugin jars and plugin folders, enables them with
 * their dependencies first, and hands events to the registered listeners.
 */
public class PluginManager {

    private static final Logger LOGGER = Logger.getLogger("Minecraft");

    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<JavaPlugin> enabled = new ArrayList<>();
    private final List<PluginClassLoader> loaders = new ArrayList<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads every plugin jar, and every folder that holds a plugin.yml, in the given folder.
     */
    public void loadPlugins(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            // Besides jars, a folder holding a plugin.yml is loaded here too, while Bukkit's own
            // loader takes only jar files.
            if (file.getName().endsWith(".jar") || new File(file, "plugin.yml").isFile()) {
                try {
                    loadPlugin(file);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Could not load " + file, e);
                }
            }
        }
    }

    /**
     * Loads one plugin from a jar or a classes folder; its data folder is plugins/NAME.
     */
    public JavaPlugin loadPlugin(File file) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = JavaPlugin.openResource(file, "plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException(file + " holds no plugin.yml");
            }
            description = new PluginDescriptionFile(in);
        }
        PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL());
        loaders.add(loader);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, description, file, new File(server.getPluginsFolder(), description.getName()));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    /**
     * Enables every loaded plugin, each after the plugins it depends on.
     */
    public void enablePlugins() {
        for (JavaPlugin plugin : new ArrayList<>(plugins.values())) {
            enablePlugin(plugin);
        }
    }

    private void enablePlugin(JavaPlugin plugin) {
        if (enabled.contains(plugin)) {
            return;
        }
        for (String dependency : plugin.getDescription().getDepend()) {
            // A missing dependency only keeps this plugin from being enabled, and the plugin stays
            // loaded and listed; Bukkit reports the dependency while loading and does not load the
            // plugin.
            if (!plugins.containsKey(dependency)) {
                LOGGER.severe(plugin.getName() + " needs " + dependency + ", which is not loaded");
                return;
            }
            enablePlugin(plugins.get(dependency));
        }
        enabled.add(plugin);
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            LOGGER.log(Level.SEVERE, "Error while enabling " + plugin.getName(), t);
        }
    }

    /**
     * Disables the enabled plugins in the reverse order of their enabling.
     */
    public void disablePlugins() {
        List<JavaPlugin> reverse = new ArrayList<>(enabled);
        Collections.reverse(reverse);
        for (JavaPlugin plugin : reverse) {
            try {
                plugin.onDisable();
            } catch (Throwable t) {
                LOGGER.log(Level.SEVERE, "Error while disabling " + plugin.getName(), t);
            }
            enabled.remove(plugin);
        }
        listeners.clear();
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<JavaPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(plugins.get(name));
    }

    /**
     * There is no check that the plugin is enabled, while Bukkit throws an
     * IllegalPluginAccessException for a plugin that is not.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    /**
     * Calls each @EventHandler method of the registered listeners that takes this kind of event.
     */
    public void callEvent(Event event) {
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            // Only public methods are found here, and handlers run in registration order with no
            // priorities; Bukkit also takes a listener's own non-public @EventHandler methods and
            // orders handlers by priority.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        LOGGER.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + listeners.get(listener).getName(), e);
                    }
                }
            }
        }
    }

    /**
     * A plugin's class loader: its own jar or folder first, then the classes of the other
     * plugins, as on a real server.
     */
    private class PluginClassLoader extends URLClassLoader {

        PluginClassLoader(URL url) {
            super(new URL[]{url}, PluginManager.class.getClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return findOwnClass(name);
            } catch (ClassNotFoundException e) {
                for (PluginClassLoader other : loaders) {
                    if (other != this) {
                        try {
                            return other.findOwnClass(name);
                        } catch (ClassNotFoundException ignored) {
                        }
                    }
                }
                throw e;
            }
        }

        synchronized Class<?> findOwnClass(String name) throws ClassNotFoundException {
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : super.findClass(name);
        }
    }
}
