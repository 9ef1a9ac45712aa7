package de.bellarel.bccore.permission;

import de.bellarel.bccore.BCCore;

import org.bukkit.permissions.Permissible;

/**
 * An object performing permission checks with no further requirements than those of bukkit
 */
public class DefaultBCPermissionHandler extends BCPermissionHandler
{

    /**
     * Creates a new permission handler
     *
     * @param plugin The plugin this handler is for
     */
    public DefaultBCPermissionHandler(BCCore plugin)
    {
        super(plugin);
    }

    /**
     * Always false, so access comes only from the Bukkit node or op status, and
     * checkExtendedPermissions is false for any non-empty array.
     */
    @Override
    public boolean checkExtendedPermission(BCPermission pe, Permissible p, String[] commandArgs)
    {
        return false;
    }

}
