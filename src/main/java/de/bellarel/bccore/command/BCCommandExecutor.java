/*
 * Dispatches the plugin's head commands to sub commands selected by their first argument. The
 * constructor groups each BCCommand under every one of its head commands and sets this executor
 * for those commands. onCommand finds the matching group and runs each candidate through the
 * player, permission and argument-count checks. A candidate that passes receives the remaining
 * arguments through the subclass's onBCCommand. When nothing handles the input, it falls back to
 * plugin info, the help pages or an unknown-command error, and it returns true in every case.
 */
package de.bellarel.bccore.command;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.message.CoreMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class BCCommandExecutor implements CommandExecutor {

    protected final BCCore plugin;
    /**
     * Maps each head command name to the sub commands registered under it; a command with several
     * head commands sits in several sets.
     */
    private final HashMap<String, HashSet<BCCommand>> headcmds;

    public BCCommandExecutor(BCCore plugin, BCCommand[]... commands) {
        this.plugin = plugin;
        this.headcmds = new HashMap<>();
        for (BCCommand[] ca : commands) {
            for (BCCommand c : ca) {
                for (String hc : c.getHeadCommands()) {
                    if (!headcmds.containsKey(hc)) {
                        headcmds.put(hc, new HashSet<>());
                    }
                    headcmds.get(hc).add(c);
                }
            }
        }
        for (String s : headcmds.keySet()) {
            this.plugin.getCommand(s).setExecutor(this);
        }
    }

    @Override
    public final boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
        for (String hcmd : headcmds.keySet()) {
            if (hcmd.equals(cmd.getName())) {
                for (BCCommand c : headcmds.get(hcmd)) {
                    // Names compare case-sensitively, and a command named with the empty string
                    // handles the bare head command. Candidates come from a HashSet, so commands
                    // that share a name are tried in no fixed order.
                    if (args.length > 0 && args[0].equals(c.getName()) || args.length == 0 && c.getName().equals("")) {
                        //check for player
                        if (c.isMustBePlayer() && !(cs instanceof Player)) {
                            // A failing command named help yields to the next candidate instead of
                            // sending an error, so the built-in help fallback below can still run.
                            if (c.getName().equals("help")) {
                                continue;
                            }
                            plugin.getMessageHandler().sendErrorMsg(CoreMessage.MUST_BE_EXECUTED_AS_PLAYER, cs);
                            return true;
                        }
                        //check permission
                        if (!plugin.getPermissionHandler().checkPermissions(c.getRequiredPermissions(), cs, false)
                                && !plugin.getPermissionHandler().checkExtendedPermissions(c.getRequiredPermissions(), cs, args)) {
                            if (c.getName().equals("help")) {
                                continue;
                            }
                            plugin.getMessageHandler().sendErrorMsg(CoreMessage.NO_PERMISSION, cs);
                            return true;
                        }


                        //execute command
                        if (args.length - (args.length != 0 ? 1 : 0) >= c.getMinArgs() && args.length - (args.length != 0 ? 1 : 0) <= c.getMaxArgs()) {
                            if (onBCCommand(cs, c, args.length != 0 ? Arrays.copyOfRange(args, 1, args.length) : args)) {
                                return true;
                            } else {
                                continue;
                            }
                        }

                        if (c.getName().equals("help")) {
                            continue;
                        }
                        plugin.getMessageHandler().sendErrorMsg(CoreMessage.CORRECT_USAGE, cs, c.getCommandHelp());
                        return true;
                    }
                }
                //No matching commands
                if (args.length == 0) {
                    plugin.getMessageHandler().sendPluginInfo(cs, cmd.getName());
                    return true;
                }
                if (args[0].equalsIgnoreCase("help")) {
                    if (args.length > 1) {
                        plugin.getMessageHandler().sendHelp(cs, args[1]);
                    } else {
                        plugin.getMessageHandler().sendHelp(cs, "1");
                    }
                    return true;
                } 
            }
        }
        // Also reached when the command name is not a registered head, or when a first argument
        // other than help matched nothing. Returning true keeps Bukkit from printing its own usage
        // text.
        plugin.getMessageHandler().sendErrorMsg(CoreMessage.UNKNOWN_COMMAND, cs);
        return true;
    }

    /**
     * Called only after the player, permission and argument count checks have
     * passed. The arguments no longer contain the sub command name. Returning
     * false lets the next matching command handle the input.
     */
    public abstract boolean onBCCommand(CommandSender cs, BCCommand c, String[] args);

    public final String[] getHeadcmds() {
        return headcmds.keySet().toArray(new String[0]);
    }

    public final BCCommand[] getCommands() {
        HashSet<BCCommand> cmds = new HashSet<>();
        for (HashSet<BCCommand> hs : headcmds.values()) {
            cmds.addAll(hs);
        }
        return cmds.toArray(new BCCommand[0]);
    }
}
