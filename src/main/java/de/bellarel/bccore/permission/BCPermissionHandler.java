package de.bellarel.bccore.permission;

import de.bellarel.bccore.BCCore;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;

/**
 * A class to handle permissions easily
 */
public abstract class BCPermissionHandler
{

    /**
     * The plugin this handler is part of
     */
    private final BCCore plugin;

    /**
     * Creates a new permission handler
     *
     * @param plugin The plugin this handler is for
     */
    public BCPermissionHandler(BCCore plugin)
    {
	// The plugin is kept so the player lookups below can reach the server for online and offline
	// players.
	this.plugin = plugin;
    }

    /**
     * Checks whether the given entity ({@code p}) have the given permission or if the entity is OP
     *
     * @param perm   The needed permission
     * @param p      The entity to be checked
     * @return whether the entity have permission or is OP
     */
    public final boolean checkPermission(BCPermission perm, Permissible p)
    {
        // Extended checks are on by default, so the subclass's checkExtendedPermission is asked
        // whenever the plain check fails.
        return checkPermission(perm, p, true);
    }

    /**
     * Checks whether the given entity ({@code p}) have the given permission or if the entity is OP
     *
     * @param perm   The needed permission
     * @param p      The entity to be checked
     * @param checkExtended Check on extended permissions if the normal one fails
     * @return whether the entity have permission or is OP
     */
    public final boolean checkPermission(BCPermission perm, Permissible p, boolean checkExtended)
    {
	// Order is Bukkit permission node, then op status, then the extended check. The extended check
	// runs only when both fail, and it gets null command arguments.
	if (!(p.hasPermission(perm.getFullPermissionString())) && !p.isOp())
	{
            return checkExtended && checkExtendedPermission(perm, p, null);
	}
	return true;
    }

    /**
     * Checks whether the given entity ({@code p}) have all the given permissions or if the entity is OP
     *
     * @param perms  The needed permissions (all of them)
     * @param p      The entity to be checked
     * @return whether the entity have all of the permissions or is OP
     */
    public final boolean checkPermissions(BCPermission[] perms, Permissible p)
    {
        return checkPermissions(perms, p, true);
    }

    /**
     * Checks whether the given entity ({@code p}) have all the given permissions or if the entity is OP
     *
     * @param perms  The needed permissions (all of them)
     * @param p      The entity to be checked
     * @param checkExtended Check on extended permissions if the normal one fails
     * @return whether the entity have all of the permissions or is OP
     */
    public final boolean checkPermissions(BCPermission[] perms, Permissible p, boolean checkExtended)
    {
	// Op status passes every permission before any node is looked up. An empty array passes for
	// anyone.
	if (p.isOp())
	{
	    return true;
	}
        for (BCPermission pe : perms)
        {
            // Each permission needs its Bukkit node or, when checkExtended is set, a passing
            // extended check. The first permission failing both returns false.
            if (!p.hasPermission(pe.getFullPermissionString()) && !(checkExtended && checkExtendedPermission(pe, p, null)))
            {
                return false;
            }
        }
	return true;
    }

    /**
     * Checks whether the given player ({@code player}) have the given permission or if the player is OP
     *
     * @param perm The needed permission
     * @param player The name of the player to be checked
     * @return whether the player have permission or is OP
     * @deprecated Use identifier instead of name
     */
    @Deprecated
    public final boolean checkPermission(BCPermission perm, String player)
    {
        return checkPermission(perm, player, true);
    }

    /**
     * Checks whether the given player ({@code player}) have the given permission or if the player is OP
     *
     * @param perm The needed permission
     * @param player The identifier of the player to be checked
     * @return whether the player have permission or is OP
     */
    public final boolean checkPermission(BCPermission perm, UUID player)
    {
        return checkPermission(perm, player, true);
    }

    /**
     * Checks whether the given player ({@code player}) have the given permission or if the player is OP
     *
     * @param perm The needed permission
     * @param player The name of the player to be checked
     * @param checkExtended Check on extended permissions if the normal one fails
     * @return whether the player have permission or is OP
     * @deprecated Use identifier instead of name
     */
    @Deprecated
    public final boolean checkPermission(BCPermission perm, String player, boolean checkExtended)
    {
	// Online players get the full check. For an offline player no permission nodes can be asked,
	// so only op status counts and the extended check never runs.
	Player p = this.plugin.getServer().getPlayer(player);
	if (p != null)
	{
	    return checkPermission(perm, p, checkExtended);
	}
        return this.plugin.getServer().getOfflinePlayer(player).isOp();
    }

    /**
     * Checks whether the given player ({@code player}) have the given permission or if the player is OP
     *
     * @param perm The needed permission
     * @param player The identifier of the player to be checked
     * @param checkExtended Check on extended permissions if the normal one fails
     * @return whether the player have permission or is OP
     */
    public final boolean checkPermission(BCPermission perm, UUID player, boolean checkExtended)
    {
        // Online players get the full check. For an offline player only op status counts and the
        // extended check never runs.
        Player p = this.plugin.getServer().getPlayer(player);
        if (p != null)
        {
            return checkPermission(perm, p, checkExtended);
        }
        return this.plugin.getServer().getOfflinePlayer(player).isOp();
    }

    /**
     * Checks whether the given player ({@code player}) have all the given permissions or if the player is OP
     *
     * @param perms  The needed permissions (all of them)
     * @param player The name of the player to be checked
     * @return whether the player have all of the permissions or is OP
     * @deprecated Use identifier instead of name
     */
    @Deprecated
    public final boolean checkPermissions(BCPermission[] perms, String player)
    {
	return checkPermissions(perms, player, true);
    }

    /**
     * Checks whether the given player ({@code player}) have all the given permissions or if the player is OP
     *
     * @param perms  The needed permissions (all of them)
     * @param player The identifier of the player to be checked
     * @return whether the player have all of the permissions or is OP
     */
    public final boolean checkPermissions(BCPermission[] perms, UUID player)
    {
	return checkPermissions(perms, player, true);
    }

    /**
     * Checks whether the given player ({@code player}) have all the given permissions or if the player is OP
     *
     * @param perms  The needed permissions (all of them)
     * @param player The name of the player to be checked
     * @param checkExtended Check on extended permissions if the normal one fails
     * @return whether the player have all of the permissions or is OP
     * @deprecated Use identifier instead of name
     */
    @Deprecated
    public final boolean checkPermissions(BCPermission[] perms, String player, boolean checkExtended)
    {
	// As in the single-permission variant, an offline player is judged by op status alone,
	// whatever perms holds.
	Player p = this.plugin.getServer().getPlayer(player);
	if (p != null)
	{
	    return checkPermissions(perms, p, checkExtended);
	}
        return this.plugin.getServer().getOfflinePlayer(player).isOp();
    }

    /**
     * Checks whether the given player ({@code player}) have all the given permissions or if the player is OP
     *
     * @param perms  The needed permissions (all of them)
     * @param player The identifier of the player to be checked
     * @param checkExtended Check on extended permissions if the normal one fails
     * @return whether the player have all of the permissions or is OP
     */
    public final boolean checkPermissions(BCPermission[] perms, UUID player, boolean checkExtended)
    {
        // An offline player is judged by op status alone, whatever perms holds.
        Player p = this.plugin.getServer().getPlayer(player);
        if (p != null)
        {
            return checkPermissions(perms, p, checkExtended);
        }
        return this.plugin.getServer().getOfflinePlayer(player).isOp();
    }

    /**
     * Checks whether the given entity ({@code p}) have the given permissions
     *
     * @param perms  The needed permissions
     * @param p      The entity to be checked
     * @param commandArgs The command arguments of the checked player, if any
     * @return whether the entity have the permissions
     */
    public final boolean checkExtendedPermissions(BCPermission[] perms, Permissible p, String[] commandArgs)
    {
        // Neither op status nor Bukkit nodes are consulted here, only the subclass check. An empty
        // array returns true.
        for (BCPermission pe : perms)
        {
            if (!checkExtendedPermission(pe, p, commandArgs))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the given entity ({@code p}) have the given permission with further extended permission checks
     *
     * @param perm The needed permission
     * @param p The entity to be checked
     * @param commandArgs The command arguments of the checked player, if any
     * @return Whether the entity have permission
     */
    public abstract boolean checkExtendedPermission(BCPermission perm, Permissible p, String[] commandArgs);

    /**
     * @return The plugin this handler is part of
     */
    public BCCore getPlugin()
    {
	return this.plugin;
    }

}
