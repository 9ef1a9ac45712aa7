package de.bellarel.bccore.permission;

/**
 * A permission which reveals its full permission string
 */
public interface BCPermission
{

    /**
     * @return The full permission string for that permission so that bukkit can handle the permission
     */
    String getFullPermissionString();

}
