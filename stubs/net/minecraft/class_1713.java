// Stand-in for the slot action type (class_1713): the quick move.
package net.minecraft;

public enum class_1713 {
    /**
     * Only the quick move; Minecraft's enum has more actions.
     */
    field_7790
}
