/*
 * Describes a sub command: its head commands, the first argument naming it, argument bounds,
 * permissions and whether only players may run it.
 */
package de.bellarel.bccore.command;

import de.bellarel.bccore.message.BCMessage;
import de.bellarel.bccore.permission.BCPermission;

public interface BCCommand {

    public String[] getHeadCommands();

    public String getCommandHelp();

    public int getMinArgs();

    public int getMaxArgs();

    public BCPermission[] getRequiredPermissions();

    public BCMessage getHelpMessage();

    public String getName();

    public boolean isMustBePlayer();
}
