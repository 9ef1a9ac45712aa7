package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: the colour and format codes that the plugin uses, each written
 * as the section sign followed by its code.
 */
public enum ChatColor {

    AQUA('b'), GREEN('a'), GOLD('6'), RED('c'), WHITE('f'), BOLD('l');

    private final String code;

    ChatColor(char code) {
        this.code = "\u00a7" + code;
    }

    @Override
    public String toString() {
        return code;
    }
}
