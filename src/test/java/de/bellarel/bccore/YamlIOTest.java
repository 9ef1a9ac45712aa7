/*
 * Checks the core's YAML storage: the plugin config is created with defaults, edited on disk,
 * reloaded, saved and swapped for another file. It checks message lookup in German, where keys
 * missing from a language file fall back to the core's English text. It drives a versioned
 * BCYamlIO through create, upgrade and downgrade callbacks, and checks that YAML-stored
 * achievements survive a restart. Most tests start a host over the temp directory and look the
 * core up by its name bccore.
 */
package de.bellarel.bccore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bellarel.bccore.achievement.BCAchievementYamlManager;
import de.bellarel.bccore.io.yaml.BCYamlIO;
import de.bellarel.bccore.io.yaml.DefaultBCYamlIO;
import de.bellarel.bccore.message.CoreMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YamlIOTest {

    @TempDir
    Path dir;

    private BCCore core(Server server) {
        return (BCCore) server.getPluginManager().getPlugin("bccore");
    }

    @Test
    void pluginConfig() throws Exception {
        // The first start writes the default config.yml, whose language is en.
        Server server = TestPlugin.start(dir, TestPlugin.CORE);
        Path file = dir.resolve("plugins/bccore/config.yml");
        assertEquals("en", YamlConfiguration.loadConfiguration(file.toFile()).getString("language"));
        server.shutdown();

        // A plain text replacement that works only while the written file holds exactly "language:
        // en"; otherwise nothing changes and the fr assertion fails.
        Files.writeString(file, Files.readString(file).replace("language: en", "language: fr"));
        // A second host over the same directory, so the config is read back from the edited file.
        server = TestPlugin.start(dir, TestPlugin.CORE);
        BCCore core = core(server);
        assertEquals("fr", core.getConfig().getString("language"));
        core.getConfig().set("motd.text", "hi");
        core.saveConfig();
        // The dotted path motd.text is stored as a nested section; reading it back by the same
        // path proves the save reached the disk.
        assertEquals("hi", YamlConfiguration.loadConfiguration(file.toFile()).getString("motd.text"));

        // Swapping in a store named other replaces the config: it has no language yet, and saves
        // go to other.yml instead of config.yml.
        core.setFullConfig(new DefaultBCYamlIO(core, "other"));
        assertNull(core.getConfig().getString("language"));
        core.getConfig().set("language", "nl");
        core.saveConfig();
        assertEquals("nl", YamlConfiguration.loadConfiguration(dir.resolve("plugins/bccore/other.yml").toFile()).getString("language"));
    }

    @Test
    void messageLanguage() throws Exception {
        Files.createDirectories(dir.resolve("plugins/bccore"));
        Files.createDirectories(dir.resolve("plugins/testplugin"));
        // Written before the start so both plugins enable in German, each reading its own
        // config.yml; the test plugin's German file defines only greeting.
        Files.writeString(dir.resolve("plugins/bccore/config.yml"), "language: de\n");
        Files.writeString(dir.resolve("plugins/testplugin/config.yml"), "language: de\n");
        Files.writeString(dir.resolve("plugins/testplugin/messages_de.yml"), "greeting: 'Hallo {0} und {1}'\n");
        Server server = TestPlugin.start(dir, TestPlugin.CORE, TestPlugin.FOLDER);

        BCCore plugin = (BCCore) server.getPluginManager().getPlugin("testplugin");
        // UNKNOWN_COMMAND has no German entry, so the English text is returned, and the core's own
        // messages_de.yml, not the test plugin's, then holds that text.
        assertEquals("Unknown command.", plugin.getMessageHandler().getTextValue(CoreMessage.UNKNOWN_COMMAND));
        assertEquals("Unknown command.", YamlConfiguration.loadConfiguration(dir.resolve("plugins/bccore/messages_de.yml").toFile()).getString("unknown_command"));
        // Placeholders are filled by position: "Hallo {0} und {1}" with A and B gives "Hallo A und
        // B".
        assertEquals("Hallo A und B", plugin.getMessageHandler().getTextValue(TestPlugin.Msg.GREETING, "A", "B"));
    }

    /**
     * A versioned store in store.yml that logs each callback to a shared list and always reports
     * success.
     */
    static class Store extends BCYamlIO {

        private final int version;
        private final List<String> calls;

        Store(BCCore plugin, int version, List<String> calls) {
            super(plugin, "store");
            this.version = version;
            this.calls = calls;
        }

        public void onFirstCreate() {
            calls.add("create");
        }

        public boolean onDowngrade(int fromVersion) {
            calls.add("downgrade " + fromVersion);
            return true;
        }

        public boolean onUpgrade(int fromVersion) {
            calls.add("upgrade " + fromVersion);
            return true;
        }

        public int getVersion() {
            return version;
        }
    }

    @Test
    void versionCallbacks() throws Exception {
        BCCore core = core(TestPlugin.start(dir, TestPlugin.CORE));
        List<String> calls = new ArrayList<>();
        // getConfig runs the version check. First v1: no file, so create. Second v1: same version,
        // nothing. v2: file at 1, so upgrade 1. v1 again: file now at 2, so downgrade 2, which
        // also shows the upgrade stored the new version.
        new Store(core, 1, calls).getConfig();
        new Store(core, 1, calls).getConfig();
        assertEquals(List.of("create"), calls);
        new Store(core, 2, calls).getConfig();
        new Store(core, 1, calls).getConfig();
        assertEquals(List.of("create", "upgrade 1", "downgrade 2"), calls);
    }

    @Test
    void yamlAchievements() throws Exception {
        Server server = TestPlugin.start(dir, TestPlugin.CORE, TestPlugin.FOLDER);
        AchievementChecks.check(server, plugin -> new BCAchievementYamlManager(plugin, AchievementChecks.KNOWN, "achievements"));
        server.shutdown();
        // A fresh host and a fresh manager over the same files, so the count for Alice can only
        // come from what the first run saved.
        server = TestPlugin.start(dir, TestPlugin.CORE, TestPlugin.FOLDER);
        BCCore plugin = (BCCore) server.getPluginManager().getPlugin("testplugin");
        assertEquals(8, new BCAchievementYamlManager(plugin, AchievementChecks.KNOWN, "achievements").getAchievements(server.getOfflinePlayer("Alice")).size());
        // The achievements file sits in the test plugin's folder and contains a testplugin: key.
        assertTrue(Files.readString(dir.resolve("plugins/testplugin/achievements.yml")).contains("testplugin:"));
    }
}
