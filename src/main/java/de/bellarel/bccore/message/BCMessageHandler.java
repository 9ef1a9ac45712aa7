/*
 * Looks up message texts by id, fills numbered placeholders and sends them to command senders or
 * the whole server behind a colored prefix. Each constructor loads two configurations once: the
 * plugin's own messages and the core plugin's messages, each for the requested language with
 * English as fallback. CoreMessage constants are resolved from the core configuration, and every
 * other BCMessage from the plugin's. Help and plugin info output also read commands, permissions
 * and the plugin description from the BCCore instance passed in.
 */
package de.bellarel.bccore.message;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.command.BCCommand;
import de.bellarel.bccore.io.yaml.DefaultBCYamlIO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class BCMessageHandler {

    /**
     * Texts for the plugin's own messages; command help lines are read from here too.
     */
    private final FileConfiguration messagesConfig;
    /**
     * Texts for CoreMessage constants, loaded from the core plugin's files.
     */
    private final FileConfiguration coreMessagesConfig;
    private final String prefix;
    private final BCCore plugin;
    /**
     * Color placed before the prefix text in every prefixed line.
     */
    private final ChatColor cPrefix;
    private final ChatColor cInfo;
    private final ChatColor cSuccess;
    private final ChatColor cError;
    private final ChatColor cBroadcast;

    /**
     * Loads both message files with version 1.
     */
    public BCMessageHandler(BCCore plugin, String lang, String prefix, ChatColor cPrefix, ChatColor cInfo, ChatColor cSuccess, ChatColor cError, ChatColor cBroadcast) {

        this.prefix = prefix;
        this.plugin = plugin;
        this.cPrefix = cPrefix;
        this.cInfo = cInfo;
        this.cSuccess = cSuccess;
        this.cError = cError;
        this.cBroadcast = cBroadcast;

        // Runs after the fields are set because both loaders read this.plugin, which must already
        // hold the plugin.
        this.messagesConfig = loadMessageConfig(lang, 1);
        this.coreMessagesConfig = loadCoreMessageConfig(lang, 1);
    }

    /**
     * The version is passed to DefaultBCYamlIO for both message files.
     */
    public BCMessageHandler(BCCore plugin, String lang, String prefix, ChatColor cPrefix, ChatColor cInfo, ChatColor cSuccess, ChatColor cError, ChatColor cBroadcast, int version) {

        this.prefix = prefix;
        this.plugin = plugin;
        this.cPrefix = cPrefix;
        this.cInfo = cInfo;
        this.cSuccess = cSuccess;
        this.cError = cError;
        this.cBroadcast = cBroadcast;

        this.messagesConfig = loadMessageConfig(lang, version);
        this.coreMessagesConfig = loadCoreMessageConfig(lang, version);
    }

    /**
     * Picks the configuration by message type, then replaces {0}, {1} and so on with the arguments
     * in index order. For "{0} has {1} points" with args "Steve", "3" the result is "Steve has 3
     * points". Because replacement is sequential, an argument that itself contains a later marker
     * is replaced again: "{0}" with args "{1}", "x" ends as "x".
     */
    public void sendInfoMsg(BCMessage msg, CommandSender target, String... args) {

        String sMsg;

        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }

        // Varargs yield an empty array when no arguments are given, so null only arrives when a
        // caller passes null explicitly.
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        // The line is built as prefix color, prefix text, info color, then text, because a Bukkit
        // ChatColor's string form is its color code.
        target.sendMessage(this.cPrefix + this.getPrefix() + this.cInfo + sMsg);
    }

    /**
     * The text is resolved once and the same string goes to each sender; an empty list sends
     * nothing.
     */
    public void sendInfoMsg(BCMessage msg, List<CommandSender> targets, String... args) {

        String sMsg;


        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        for (CommandSender c : targets) {
            c.sendMessage(this.cPrefix + this.getPrefix() + this.cInfo + sMsg);
        }
    }

    /**
     * Same lookup and substitution as the info variant, but the text is colored with cError.
     */
    public void sendErrorMsg(BCMessage msg, CommandSender target, String... args) {

        String sMsg;


        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        target.sendMessage(this.cPrefix + this.getPrefix() + cError + sMsg);
    }

    /**
     * List form of the error message; the text is built once for all targets.
     */
    public void sendErrorMsg(BCMessage msg, List<CommandSender> targets, String... args) {

        String sMsg;

        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        for (CommandSender c : targets) {
            c.sendMessage(this.cPrefix + this.getPrefix() + cError + sMsg);
        }
    }

    /**
     * Success message to several senders, colored with cSuccess.
     */
    public void sendSuccessMsg(BCMessage msg, List<CommandSender> targets, String... args) {

        String sMsg;


        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        for (CommandSender c : targets) {
            c.sendMessage(this.cPrefix + this.getPrefix() + cSuccess + sMsg);
        }
    }

    /**
     * Single-target success message, colored with cSuccess.
     */
    public void sendSuccessMsg(BCMessage msg, CommandSender target, String... args) {

        String sMsg;


        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        target.sendMessage(this.cPrefix + this.getPrefix() + cSuccess + sMsg);
    }

    /**
     * The caller chooses the text color; the prefix still uses cPrefix.
     */
    public void sendCustomMsg(BCMessage msg, List<CommandSender> targets, ChatColor color, String... args) {

        String sMsg;


        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        for (CommandSender c : targets) {
            c.sendMessage(this.cPrefix + this.getPrefix() + color + sMsg);
        }
    }

    /**
     * Single-target form with a caller-chosen text color.
     */
    public void sendCustomMsg(BCMessage msg, CommandSender target, ChatColor color, String... args) {

        String sMsg;

        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        target.sendMessage(this.cPrefix + this.getPrefix() + color + sMsg);
    }

    /**
     * Sends to every player through the server broadcast rather than to a single sender, colored
     * with cBroadcast.
     */
    public void sendBroadcastMsg(BCMessage msg, String... args) {

        String sMsg;


        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        this.plugin.getServer().broadcastMessage(this.cPrefix + this.getPrefix() + this.cBroadcast + sMsg);
    }

    /**
     * Returns the substituted text without prefix or color, for callers that build their own
     * output.
     */
    public String getTextValue(BCMessage msg, String... args) {

        String sMsg;

        if (msg instanceof CoreMessage) {
            sMsg = this.coreMessagesConfig.getString(msg.getId());
        } else {
            sMsg = this.messagesConfig.getString(msg.getId());
        }

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sMsg = sMsg.replace("{" + i + "}", args[i]);
            }
        }

        return sMsg;
    }

    /**
     * Sends three lines: the bold full plugin name, the version with authors, and a hint naming
     * the help command.
     */
    public void sendPluginInfo(CommandSender target, String headcmd) {

        // Stays "?" when the description lists no authors.
        String authors = "?";

        if (!this.plugin.getDescription().getAuthors().isEmpty()){
            authors =  this.plugin.getDescription().getAuthors().get(0);
        }

        // Starts at 1 because the first author is already set; authors A, B, C become "A, B, C",
        // and with an empty list the loop does not run.
        for (int i = 1; i < this.plugin.getDescription().getAuthors().size(); i++) {
            authors += ", " + this.plugin.getDescription().getAuthors().get(i);
        }

        target.sendMessage(cPrefix + getPrefix() + cInfo + ChatColor.BOLD + this.plugin.getFullPluginName());
        // capitalize only uppercases the first character of the configured words.
        target.sendMessage(cInfo + StringUtils.capitalize(this.coreMessagesConfig.getString(CoreMessage.VERSION.getId())) + " " + this.plugin.getDescription().getVersion() +
                " - " + this.coreMessagesConfig.getString(CoreMessage.DEVELOPED_BY.getId()) + " " + authors);
        // {0} in the hint text becomes headcmd.
        target.sendMessage(cInfo + StringUtils.capitalize(this.coreMessagesConfig.getString(CoreMessage.HINT_HELP.getId())).replace("{0}", headcmd));
    }

    /**
     * Shows up to ten help lines per page for the commands the target may use.
     */
    public void sendHelp(CommandSender target, String sPage) {

        int page;
        // Non-numeric input falls back to page 1, for example "abc".
        try {
            page = Integer.parseInt(sPage);
        } catch (NumberFormatException e) {
            page = 1;
        }

        // Zero and negative numbers are raised to 1, so "0" and "-2" both show page 1.
        if (page < 1) {
            page = 1;
        }

        ArrayList<String> messages = new ArrayList<>();

        // Commands whose required permissions the target lacks are skipped, so page counts depend
        // on the sender.
        for (BCCommand c : this.plugin.getCommandExecutor().getCommands()) {
            if (!this.plugin.getPermissionHandler().checkPermissions(c.getRequiredPermissions(), target)) {
                continue;
            }

            // Help texts are looked up in the plugin's messages configuration only.
            messages.add(cPrefix + c.getCommandHelp() + ChatColor.WHITE
                    + " - " + this.messagesConfig.getString(c.getHelpMessage().getId()) + ".");
        }

        // A page past the end falls back to 1: with 25 lines, page 3 starts at 20 and stays, while
        // page 4 starts at 30 and resets.
        if ((page * 10 - 10) >= messages.size()) {
            page = 1;
        }

        // The page total is (size - 1) / 10 + 1: 25 lines give 3 and 10 give 1. With 0 lines,
        // Java's truncating division gives -1 / 10 = 0, so the total is 1.
        target.sendMessage(
                cPrefix + prefix + ChatColor.WHITE +
                        "------" + " " + StringUtils.capitalize(this.coreMessagesConfig.getString(CoreMessage.HELP.getId())) + " (" + this.coreMessagesConfig.getString(CoreMessage.PAGE.getId()) + " " + page + " / " + ((messages.size() - 1) / 10 + 1) + ")" +
                        "------");
        // Arrays.toString lists the head commands in brackets, for example "[a, b]".
        target.sendMessage(StringUtils.capitalize(this.coreMessagesConfig.getString(CoreMessage.COMMANDS.getId())) + ": " + Arrays.toString(this.plugin.getCommandExecutor().getHeadcmds()));
        // Covers indices (page - 1) * 10 up to page * 10 - 1, capped at the list size; page 3 of
        // 25 lines shows 20 to 24.
        for (int i = (page - 1) * 10; i < (page * 10) && i < messages.size(); i++) {
            target.sendMessage(messages.get(i));
        }

    }

    /**
     * Plain prefix text without its color; senders add cPrefix themselves.
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Tries "messages_" + lang first, passing "messages_en" as a fourth argument. Any exception
     * from that attempt is swallowed, and a missing instance or a null config both fall back to
     * "messages_en". Exceptions from the fallback are not caught and leave the constructor.
     */
    private FileConfiguration loadMessageConfig(String lang, int version) {
        DefaultBCYamlIO c = null;
        // language file
        try {
            c = new DefaultBCYamlIO(this.plugin, "messages_" + lang, version, "messages_en");
        } catch (Exception e) {
        }

        // default
        if (c == null || c.getConfig() == null) {
            c = new DefaultBCYamlIO(this.plugin, "messages_en", version);
        }

        return c.getConfig();
    }

    /**
     * Follows the same fallback steps as loadMessageConfig, but reads the files through the core
     * plugin, so core texts come from its files rather than this plugin's.
     */
    private FileConfiguration loadCoreMessageConfig(String lang, int version) {
        DefaultBCYamlIO c = null;
        // language file
        try {
            c = new DefaultBCYamlIO(this.plugin.getCorePlugin(), "messages_" + lang, version, "messages_en");
        } catch (Exception e) {
        }

        // default
        if (c == null || c.getConfig() == null) {
            c = new DefaultBCYamlIO(this.plugin.getCorePlugin(), "messages_en", version);
        }

        return c.getConfig();
    }
}
