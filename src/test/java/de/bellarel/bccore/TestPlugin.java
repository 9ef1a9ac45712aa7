/*
 * Builds a plugin on the core for the tests and starts hosts with chosen plugins. onEnable first
 * initialises the core with a message handler in the language from this plugin's config. It then
 * registers a fixed set of commands whose names, argument limits, player-only flags and
 * permissions differ. An executor records each call in calls and answers with the command's
 * handles flag. start creates a host over DIR/plugins, loads every given plugin and only then
 * enables them together.
 */
package de.bellarel.bccore;

import de.bellarel.bccore.achievement.BCAchievement;
import de.bellarel.bccore.command.BCCommand;
import de.bellarel.bccore.command.BCCommandExecutor;
import de.bellarel.bccore.message.BCMessage;
import de.bellarel.bccore.message.BCMessageHandler;
import de.bellarel.bccore.permission.BCPermission;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * A plugin built on the core, as the tests load it into the host: its plugin.yml and messages
 * come from src/test/resources/testplugin.
 */
public class TestPlugin extends BCCore {

    /**
     * Relative paths, resolved against the working directory, so the tests must run from the
     * project root.
     */
    public static final File CORE = new File("target/classes");
    public static final File FOLDER = new File("target/test-classes/testplugin");
    public static final File WORLDEDIT = new File("stubs/worldedit");

    /** Each call of onBCCommand: the command's name, then its arguments. */
    public final List<List<String>> calls = new ArrayList<>();

    /**
     * getId lowercases the constant's name, so GREETING is looked up under the key greeting, the
     * key YamlIOTest writes to messages_de.yml.
     */
    public enum Msg implements BCMessage {
        GREETING, COMMAND_HELP, UNKNOWN_COMMAND, TITLE, DESCRIPTION;

        @Override
        public String getId() {
            return name().toLowerCase();
        }
    }

    /**
     * BCPermission is used as a functional interface here; the node test.ping is required only by
     * the ping command.
     */
    public static final BCPermission PING = () -> "test.ping";

    public static class Cmd implements BCCommand {

        private final String name;
        private final int maxArgs;
        private final boolean mustBePlayer;
        private final boolean handles;
        private final BCPermission[] permissions;

        public Cmd(String name, int maxArgs, boolean mustBePlayer, boolean handles, BCPermission... permissions) {
            this.name = name;
            this.maxArgs = maxArgs;
            this.mustBePlayer = mustBePlayer;
            this.handles = handles;
            this.permissions = permissions;
        }

        /**
         * Names starting with c, that is c0 to c4, answer to both head commands test and other;
         * all the other commands answer only to test.
         */
        public String[] getHeadCommands() {
            return name.startsWith("c") ? new String[]{"test", "other"} : new String[]{"test"};
        }

        public String getCommandHelp() {
            return "/test " + name + " [x]";
        }

        public int getMinArgs() {
            return 0;
        }

        /**
         * Every command takes at least zero arguments; ping accepts up to one and the rest none.
         */
        public int getMaxArgs() {
            return maxArgs;
        }

        public BCPermission[] getRequiredPermissions() {
            return permissions;
        }

        public BCMessage getHelpMessage() {
            return Msg.COMMAND_HELP;
        }

        public String getName() {
            return name;
        }

        public boolean isMustBePlayer() {
            return mustBePlayer;
        }
    }

    /**
     * Every instance is worth 5 and shows the TITLE and DESCRIPTION messages; only the id and the
     * state differ.
     */
    public static class Achievement implements BCAchievement {

        private final String id;
        private final State state;

        public Achievement(String id, State state) {
            this.id = id;
            this.state = state;
        }

        public String getAchievementId() {
            return id;
        }

        public int getValue() {
            return 5;
        }

        public BCMessage getTitle() {
            return Msg.TITLE;
        }

        public BCMessage getMessage() {
            return Msg.DESCRIPTION;
        }

        public State getState() {
            return state;
        }
    }

    @Override
    public void onEnable() {
        // The language comes from this plugin's own config.yml, which is why YamlIOTest writes
        // plugins/testplugin/config.yml before starting.
        initCore("Test Plugin", new BCMessageHandler(this, getConfig().getString("language"), "[Test]", ChatColor.GOLD, ChatColor.AQUA, ChatColor.GREEN, ChatColor.RED, ChatColor.WHITE), BCCoreApiVersion.LATEST.getNbr());
        // Wrapped in an ArrayList because List.of is immutable and c0 to c4 are added below. The
        // two dup commands differ only in handles, so a test can tell which one the executor
        // picks; refuse never handles its call.
        List<BCCommand> commands = new ArrayList<>(List.of(new Cmd("", 0, false, true), new Cmd("ping", 1, false, true, PING),
                new Cmd("player", 0, true, true), new Cmd("refuse", 0, false, false), new Cmd("dup", 0, false, false), new Cmd("dup", 0, false, true)));
        for (int i = 0; i < 5; i++) {
            commands.add(new Cmd("c" + i, 0, false, true));
        }
        setCommandExecutor(new BCCommandExecutor(this, commands.toArray(new BCCommand[0])) {
            @Override
            public boolean onBCCommand(CommandSender cs, BCCommand c, String[] args) {
                // A call of ping with the argument x is recorded as [ping, x].
                List<String> call = new ArrayList<>(List.of(c.getName()));
                call.addAll(List.of(args));
                calls.add(call);
                // The cast holds because only Cmd instances are given to this executor. The return
                // value is the handles flag, so refuse and the first dup report false.
                return ((Cmd) c).handles;
            }
        });
    }

    /**
     * A host with its plugins in DIR/plugins, loaded from these jars or folders and enabled.
     */
    public static Server start(Path dir, File... plugins) throws Exception {
        // Plugins keep their files below DIR/plugins/NAME, the paths that YamlIOTest reads and
        // writes.
        Server server = new Server(dir.resolve("plugins").toFile());
        for (File plugin : plugins) {
            server.getPluginManager().loadPlugin(plugin);
        }
        // Runs after every given plugin is loaded, so loading and enabling are two separate
        // passes.
        server.getPluginManager().enablePlugins();
        return server;
    }
}
