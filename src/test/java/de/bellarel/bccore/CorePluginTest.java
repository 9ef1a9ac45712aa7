/*
 * Starts a server with only the core plugin and checks that it enables, greets one player with its
 * version while sending another nothing, and disables on shutdown. It then checks that initCore
 * refuses an API version above LATEST and leaves the plugin's name, permission handler and
 * serializers unset, while LATEST itself is accepted.
 */
package de.bellarel.bccore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CorePluginTest {

    @TempDir
    Path dir;

    @Test
    void startGreetsOnlyTheAuthors() throws Exception {
        Server server = TestPlugin.start(dir, TestPlugin.CORE);
        BCCore core = (BCCore) server.getPluginManager().getPlugin("bccore");
        assertTrue(server.getPluginManager().isPluginEnabled("bccore"));
        assertEquals("bcCore", core.getFullPluginName());
        assertEquals(List.of("§6§l[bcCore]§b§lThis server runs bcCore version 1.0!"), server.join("BellaRel").getMessages());
        assertEquals(List.of(), server.join("Steve").getMessages());
        server.shutdown();
        assertFalse(server.getPluginManager().isPluginEnabled("bccore"));
    }

    @Test
    void initCoreRefusesANewerApiVersion() throws Exception {
        Server server = TestPlugin.start(dir, TestPlugin.CORE);
        // loadPlugin only loads the test plugin without enabling it, so initCore is called here by
        // hand.
        BCCore plugin = (BCCore) server.getPluginManager().loadPlugin(TestPlugin.FOLDER);
        // One above LATEST, the newest number the core knows.
        assertFalse(plugin.initCore("Test Plugin", null, BCCoreApiVersion.LATEST.getNbr() + 1));
        assertNull(plugin.getFullPluginName());
        assertNull(plugin.getPermissionHandler());
        assertNull(plugin.getReadableSerializers());
        assertTrue(plugin.initCore("Test Plugin", null, BCCoreApiVersion.LATEST.getNbr()));
        assertEquals("Test Plugin", plugin.getFullPluginName());
        server.shutdown();
    }
}
