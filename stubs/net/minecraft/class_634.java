// Stand-in for the network handler (class_634): connection, tab list, commands sent.
package net.minecraft;

import java.util.List;

/**
 * Records each sent command and prints it.
 */
public record class_634(class_2535 method_48296, List<class_640> method_45732, List<String> commands) {
    public void method_45730(String command) {
        commands.add(command);
        System.out.println("[команда] /" + command);
    }
}
