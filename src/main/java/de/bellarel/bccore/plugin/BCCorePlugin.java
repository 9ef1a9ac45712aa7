package de.bellarel.bccore.plugin;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.BCCoreApiVersion;
import de.bellarel.bccore.message.BCMessageHandler;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * The main class of BCCore players get informated
 *
 */
public class BCCorePlugin extends BCCore implements Listener
{

    /**
     * The String displayed before most of the messages (only before global messages, not before permission or command messages)
     */
    private final static String PREFIX = "[bcCore]";

    /**
     * The logger of the plugin
     */
    private static final Logger logger = Logger.getLogger("Minecraft");

    /**
     * Called on plugin enable
     */
    @Override
    public void onEnable()
    {
	// onPlayerJoin reads getMessageHandler(), so the handler is passed to initCore before the
	// listener is registered.
	initCore("bcCore", new BCMessageHandler(this, getConfig().getString("language"), PREFIX, ChatColor.GOLD, ChatColor.AQUA, ChatColor.GREEN, ChatColor.RED, ChatColor.AQUA), BCCoreApiVersion.LATEST.getNbr());
	logger.info("bcCore enabled!");
	// The plugin registers itself as listener, which is what makes onPlayerJoin receive join
	// events.
	getServer().getPluginManager().registerEvents(this, this);
    }

    /**
     * Called on plugin disable
     */
    @Override
    public void onDisable()
    {
	logger.info("bcCore disabled!");
    }

    /**
     * Called on a player joining the server
     *
     * @param e The event calling this method
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e)
    {
	// Matches the exact player name against the authors listed in the plugin description. Any
	// other player gets no message.
	if (getDescription().getAuthors().contains(e.getPlayer().getName()))
	{
	    e.getPlayer().sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + getMessageHandler().getPrefix() + ChatColor.AQUA + ChatColor.BOLD + "This server runs bcCore version " + this.getDescription().getVersion() + "!");
	}
    }

}
