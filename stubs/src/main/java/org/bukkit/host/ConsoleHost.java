package org.bukkit.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Minecraft server's console: loads and enables the plugins of SERVER_DIR/plugins,
 * then reads console lines on standard input until "stop" or the end of input and runs them on the
 * main server thread.
 */
public class ConsoleHost {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File(args.length > 0 ? args[0] : ".", "plugins"));
        server.getPluginManager().loadPlugins(server.getPluginsFolder());
        server.getPluginManager().enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Each line runs on the main server thread, between the scheduler's tasks.
        while ((line = in.readLine()) != null) {
            String command = line;
            if (!server.getScheduler().submit(() -> execute(server, command)).get()) {
                break;
            }
        }
        server.shutdown();
    }

    /**
     * Runs one console line; false for "stop".
     */
    public static boolean execute(Server server, String line) {
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].isEmpty()) {
            return true;
        }
        if (words[0].equals("stop")) {
            return false;
        }
        if (words[0].startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.trim().substring(1));
        } else if (words.length == 2 && words[0].equals("join")) {
            server.join(words[1]);
        } else if (words.length == 2 && words[0].equals("quit")) {
            server.quit(words[1]);
        } else if (words.length == 2 && words[0].equals("op")) {
            ((Player) server.getOfflinePlayer(words[1])).setOp(true);
        } else if (words.length == 3 && words[0].equals("perm")) {
            ((Player) server.getOfflinePlayer(words[1])).addPermission(words[2]);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            Player player = server.getPlayer(words[0]);
            if (player == null) {
                System.out.println(words[0] + " is not online");
            } else {
                server.dispatchCommand(player, line.trim().substring(words[0].length()).trim().substring(1));
            }
        } else {
            System.out.println("Console lines: join NAME, quit NAME, op NAME, perm NAME NODE, NAME /LABEL ARGS..., /LABEL ARGS..., stop");
        }
        return true;
    }
}
