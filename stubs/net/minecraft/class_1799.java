// Stand-in for an item stack (class_1799); EMPTY has no item.
package net.minecraft;

public record class_1799(String item, class_2561 method_7964) {
    public static final class_1799 EMPTY = new class_1799(null, class_2561.method_43473());

    /**
     * Minecraft also counts zero-count stacks empty.
     */
    public boolean method_7960() { return item == null; }
    public boolean method_31574(String other) { return other.equals(item); }
}
