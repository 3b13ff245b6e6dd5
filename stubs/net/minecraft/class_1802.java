// Stand-in for the item registry (class_1802): item ids.
package net.minecraft;

public final class class_1802 {
    public static final String field_8802 = "diamond_sword";
}
