// Stand-in for Brigadier's message: text to show, such as a suggestion's tooltip.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
