// Stand-in for the tab list (class_355): its entry order, by name, ignoring case.
package net.minecraft;

import java.util.Comparator;

public final class class_355 {
    /**
     * Minecraft also sorts by spectator mode and team first.
     */
    private static final Comparator<class_640> field_2156 = Comparator.comparing((class_640 entry) -> entry.method_2966().name(), String.CASE_INSENSITIVE_ORDER);
}
