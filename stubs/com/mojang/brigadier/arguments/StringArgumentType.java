// Stand-in for Brigadier's greedy string argument: the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.CommandDispatcher;

public final class StringArgumentType {
    public static StringArgumentType greedyString() { return new StringArgumentType(); }
    /**
     * A missing name gives null; Brigadier throws.
     */
    public static String getString(CommandDispatcher.Context<?> context, String name) { return context.arguments().get(name); }
}
