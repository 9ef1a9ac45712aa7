/*
 * Exercises the library parts that the test plugin uses, on a fresh server for each test. These
 * are command routing and its error replies, paged help, the message handler, the permission
 * handler (online, offline and with an overriding subclass), the countdown task, BlockAction,
 * StringUtils.secSubString and ReflectionUtils. Commands are driven through the server and judged
 * by the players' recorded chat messages and by the argument lists the test plugin logs for each
 * command it handles.
 */
package de.bellarel.bccore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bellarel.bccore.message.BCMessageHandler;
import de.bellarel.bccore.message.CoreMessage;
import de.bellarel.bccore.permission.BCPermission;
import de.bellarel.bccore.permission.BCPermissionHandler;
import de.bellarel.bccore.utils.BCCountDownTask;
import de.bellarel.bccore.utils.BlockAction;
import de.bellarel.bccore.utils.ReflectionUtils;
import de.bellarel.bccore.utils.StringUtils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryTest {

    /**
     * Prefix that every expected error reply starts with.
     */
    private static final String ERROR = "§6[Test]§c";

    @TempDir
    Path dir;

    private Server server;
    private TestPlugin plugin;
    private Player alice;
    private Player bob;

    @BeforeEach
    void start() throws Exception {
        // Each test gets a new server in its own temporary folder, so no messages, permissions or
        // ops carry over between tests.
        server = TestPlugin.start(dir, TestPlugin.CORE, TestPlugin.FOLDER);
        plugin = (TestPlugin) server.getPluginManager().getPlugin("testplugin");
        alice = server.join("Alice");
        bob = server.join("Bob");
        // Only alice holds test.ping; bob gets past it later only through op or a handler
        // override.
        alice.addPermission("test.ping");
    }

    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    /**
     * Argument list of the most recent command the test plugin handled.
     */
    private List<String> lastCall() {
        return plugin.calls.get(plugin.calls.size() - 1);
    }

    @Test
    void commandRouting() {
        server.dispatchCommand(alice, "test");
        // A bare /test reaches the handler with a single empty argument.
        assertEquals(List.of(""), lastCall());
        server.dispatchCommand(alice, "test ping a");
        assertEquals(List.of("ping", "a"), lastCall());
        server.dispatchCommand(server.getConsoleSender(), "test player");
        assertEquals(ERROR + "This command must be executed as a player.", last(server.getConsoleSender().getMessages()));
        server.dispatchCommand(bob, "test ping");
        assertEquals(ERROR + "You do not have permission to do this.", last(bob.getMessages()));
        // As an op, bob passes the same check without holding test.ping.
        bob.setOp(true);
        server.dispatchCommand(bob, "test ping");
        assertEquals(List.of("ping"), lastCall());
        server.dispatchCommand(alice, "test ping a b");
        // ping takes at most one argument, so two arguments are answered with its usage line.
        assertEquals(ERROR + "Correct usage: /test ping [x]", last(alice.getMessages()));
        server.dispatchCommand(alice, "test refuse");
        assertEquals(List.of("refuse"), lastCall());
        // The handler ran and was logged, yet the sender still gets the unknown-command error.
        assertEquals(ERROR + "Unknown command.", last(alice.getMessages()));
        int messages = alice.getMessages().size();
        server.dispatchCommand(alice, "test dup");
        assertEquals(List.of("dup"), lastCall());
        // dup is handled without any reply, while an unmatched subcommand adds exactly one.
        assertEquals(messages, alice.getMessages().size());
        server.dispatchCommand(alice, "test nosuch");
        assertEquals(messages + 1, alice.getMessages().size());
        assertEquals(ERROR + "Unknown command.", last(alice.getMessages()));

        server.dispatchCommand(alice, "other");
        // With no subcommand, other replies with three info lines; they start at messages + 1
        // because nosuch added one message.
        assertEquals(List.of("§6[Test]§b§lTest Plugin", "§bVersion 2.5 - developed by Alice, Bob", "§bType /other help for help"),
                alice.getMessages().subList(messages + 1, messages + 4));
    }

    /**
     * Returns only the messages that this one command sent to the player.
     */
    private List<String> help(Player player, String command) {
        int before = player.getMessages().size();
        server.dispatchCommand(player, command);
        return player.getMessages().subList(before, player.getMessages().size());
    }

    @Test
    void helpPages() {
        // Bob may use ten of the eleven commands, Alice all of them.
        List<String> page = help(bob, "test help");
        // A page lists at most eleven lines under its header; bob's 12 lines are the header plus
        // eleven, so they fit on one page.
        assertEquals("§6[Test]§f------ Help (page 1 / 1)------", page.get(0));
        assertEquals(12, page.size());
        assertTrue(page.contains("§6/test c0 [x]§f - does things."));
        assertFalse(page.contains("§6/test ping [x]§f - does things."));
        // A page number past the last page gives page 1, and so does a word: bob's page 2, alice's
        // page 3 and "x" all show page 1.
        assertEquals(page, help(bob, "test help 2"));

        assertEquals("§6[Test]§f------ Help (page 2 / 2)------", help(alice, "test help 2").get(0));
        // Alice's second page is the header plus two lines, so her list has thirteen lines over
        // pages of 12 and 3.
        assertEquals(3, help(alice, "test help 2").size());
        assertEquals(help(alice, "test help"), help(alice, "test help x"));
        assertEquals(help(alice, "test help 1"), help(alice, "test help 3"));
        assertEquals(12, help(alice, "test help").size());
    }

    @Test
    void messages() {
        BCMessageHandler handler = plugin.getMessageHandler();
        List<CommandSender> both = List.of(alice, bob);
        // Each kind of message goes once to alice alone and once to both players.
        handler.sendInfoMsg(TestPlugin.Msg.GREETING, alice, "A", "B");
        handler.sendInfoMsg(TestPlugin.Msg.GREETING, both, "A", "B");
        handler.sendErrorMsg(TestPlugin.Msg.GREETING, alice, "A", "B");
        handler.sendErrorMsg(TestPlugin.Msg.GREETING, both, "A", "B");
        handler.sendSuccessMsg(TestPlugin.Msg.GREETING, alice, "A", "B");
        handler.sendSuccessMsg(TestPlugin.Msg.GREETING, both, "A", "B");
        handler.sendCustomMsg(TestPlugin.Msg.GREETING, alice, ChatColor.GOLD, "A", "B");
        handler.sendCustomMsg(TestPlugin.Msg.GREETING, both, ChatColor.GOLD, "A", "B");
        // bob quits first, so the broadcast reaches alice only; she collects nine lines and he
        // collects four.
        server.quit("Bob");
        handler.sendBroadcastMsg(TestPlugin.Msg.GREETING, "A", "B");
        String info = "§6[Test]§bHello A and B";
        String error = ERROR + "Hello A and B";
        String success = "§6[Test]§aHello A and B";
        String custom = "§6[Test]§6Hello A and B";
        // The four kinds differ only in the code after the prefix, and the text fills {0} and {1}
        // with A and B.
        assertEquals(List.of(info, info, error, error, success, success, custom, custom, "§6[Test]§fHello A and B"), alice.getMessages());
        assertEquals(List.of(info, error, success, custom), bob.getMessages());

        // getTextValue returns the template with its placeholders unfilled.
        assertEquals("Hello {0} and {1}", handler.getTextValue(TestPlugin.Msg.GREETING));
        assertEquals("Unknown command.", handler.getTextValue(CoreMessage.UNKNOWN_COMMAND));
        // The plugin's own UNKNOWN_COMMAND keeps its own text, while the core constant of the same
        // name still gives the core text.
        assertEquals("the test plugin's own text", handler.getTextValue(TestPlugin.Msg.UNKNOWN_COMMAND));
    }

    @Test
    void permissions() {
        BCPermission other = () -> "test.other";
        BCPermission[] perms = {TestPlugin.PING, other};
        BCPermissionHandler handler = plugin.getPermissionHandler();
        assertTrue(handler.checkPermission(TestPlugin.PING, alice));
        // checkPermissions needs every permission in the array, and alice lacks test.other.
        assertFalse(handler.checkPermissions(perms, alice));
        assertTrue(handler.checkPermission(TestPlugin.PING, "Alice"));
        assertTrue(handler.checkPermission(TestPlugin.PING, alice.getUniqueId()));
        assertFalse(handler.checkExtendedPermissions(perms, alice, null));
        // An empty array asks for nothing, so even bob passes.
        assertTrue(handler.checkExtendedPermissions(new BCPermission[0], bob, null));

        server.quit("Alice");
        // Once she has quit, the lookup by name no longer grants test.ping.
        assertFalse(handler.checkPermission(TestPlugin.PING, "Alice"));
        assertFalse(handler.checkPermissions(perms, alice.getUniqueId()));
        // Op grants every permission by name, UUID or player object, even while she is offline.
        alice.setOp(true);
        assertTrue(handler.checkPermissions(perms, "Alice"));
        assertTrue(handler.checkPermission(other, alice.getUniqueId()));
        assertTrue(handler.checkPermissions(perms, (Permissible) alice));

        // The override grants other to anyone, and grants any permission when the command
        // arguments contain please.
        plugin.setPermissionHandler(new BCPermissionHandler(plugin) {
            @Override
            public boolean checkExtendedPermission(BCPermission perm, Permissible p, String[] commandArgs) {
                return perm == other || commandArgs != null && List.of(commandArgs).contains("please");
            }
        });
        assertTrue(plugin.getPermissionHandler().checkPermissions(new BCPermission[]{other}, bob));
        // With false as the third argument, the override's grant of other is not applied.
        assertFalse(plugin.getPermissionHandler().checkPermission(other, bob, false));
        server.dispatchCommand(bob, "test ping please");
        // Command routing passes the command's arguments to the extended check, so please lets bob
        // run ping.
        assertEquals(List.of("ping", "please"), lastCall());
    }

    @Test
    void countDown() throws Exception {
        List<Integer> all = new ArrayList<>();
        List<Integer> info = new ArrayList<>();
        Set<Thread> threads = new HashSet<>();
        CountDownLatch finished = new CountDownLatch(1);
        BCCountDownTask task = new BCCountDownTask(plugin, 15) {
            public void onAllSeconds(int seconds) {
                all.add(seconds);
                threads.add(Thread.currentThread());
            }

            public void onInfoSecond(int seconds) {
                info.add(seconds);
            }

            public void onFinish() {
                finished.countDown();
            }
        };
        task.startCountdown();
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // Waits more than a second after onFinish so that any late tick would show up in the
        // lists.
        Thread.sleep(1500);
        assertEquals(List.of(15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), all);
        // onInfoSecond fires on the start value and on each of the last ten seconds, and
        // onAllSeconds fires on all fifteen.
        assertEquals(List.of(15, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), info);
        assertEquals(0, task.getSeconds());
        // Every tick ran on the one thread that the scheduler runs submitted tasks on.
        assertEquals(Set.of(server.getScheduler().submit(Thread::currentThread).get()), threads);
    }

    @Test
    void blockAction() {
        Location location = new Location(server.getWorld("world"), 3, 60, 4);
        // With no state given, execute sets the block to the given material.
        new BlockAction(location, Material.STONE, null).execute();
        assertEquals(Material.STONE, location.getBlock().getType());
        BlockState state = location.getBlock().getState();
        state.setType(Material.GLASS);
        // A given state wins over the material: glass is set, not dirt.
        new BlockAction(location, Material.DIRT, state).execute();
        assertEquals(Material.GLASS, location.getBlock().getType());
    }

    @Test
    void secSubString() {
        assertEquals("bc", StringUtils.secSubString("abcdef", 1, 3));
        assertEquals("bc", StringUtils.secSubString("abc", 1, 3));
        // An end past the string's length is cut to that length instead of failing, so "abc" gives
        // "bc" and "abc".
        assertEquals("abc", StringUtils.secSubString("abc", 0, 5));
    }

    @Test
    void reflectionUtils() {
        for (Class c : new Class[]{int.class, Integer.class, Short.class, Long.class, Double.class, Float.class, Byte.class, Character.class, Boolean.class, String.class}) {
            assertTrue(ReflectionUtils.isPrimitiveOrWrapperClassOrString(c), c.getName());
        }
        assertFalse(ReflectionUtils.isPrimitiveOrWrapperClassOrString(Object.class));
        // Strings are parsed to the target type, so "5" becomes a short 5 and "TRUE" becomes true.
        assertEquals((short) 5, ReflectionUtils.castToPrimitiveOrWrapperClassOrString(short.class, "5"));
        assertEquals(7, ReflectionUtils.castToPrimitiveOrWrapperClassOrString(Integer.class, "7"));
        assertEquals(2.5, ReflectionUtils.castToPrimitiveOrWrapperClassOrString(double.class, 2.5));
        assertEquals(true, ReflectionUtils.castToPrimitiveOrWrapperClassOrString(boolean.class, "TRUE"));
        // A char takes the string's first character, and an empty string gives null.
        assertEquals('x', ReflectionUtils.castToPrimitiveOrWrapperClassOrString(char.class, "xy"));
        assertNull(ReflectionUtils.castToPrimitiveOrWrapperClassOrString(Character.class, ""));
        Object o = new Object();
        // Any class outside primitives, wrappers and String gets the value back unchanged.
        assertEquals(o, ReflectionUtils.castToPrimitiveOrWrapperClassOrString(Object.class, o));
    }
}
