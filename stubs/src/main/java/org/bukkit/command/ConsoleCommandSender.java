package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Bukkit's console sender: it holds every permission, prints what it is sent and
 * keeps it.
 */
public class ConsoleCommandSender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override
    public synchronized void sendMessage(String message) {
        messages.add(message);
        System.out.println("-> console: " + message);
    }

    /**
     * The messages the console got so far.
     */
    public synchronized List<String> getMessages() {
        return new ArrayList<>(messages);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
