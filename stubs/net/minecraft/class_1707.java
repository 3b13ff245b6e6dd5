// Stand-in for a chest menu (class_1707); quick moves leave the cursor empty.
package net.minecraft;

import java.util.Arrays;

public final class class_1707 {
    public final int field_7763;
    public final class_1799[] stacks;

    public class_1707(int syncId, int rows) {
        field_7763 = syncId;
        stacks = new class_1799[rows * 9];
        Arrays.fill(stacks, class_1799.EMPTY);
    }

    public int method_17388() { return stacks.length / 9; }
    public Slot method_7611(int index) { return new Slot(stacks[index]); }
    /**
     * Always EMPTY here, whatever was clicked, unlike the real cursor stack.
     */
    public class_1799 method_34255() { return class_1799.EMPTY; }

    public record Slot(class_1799 method_7677) {
    }
}
