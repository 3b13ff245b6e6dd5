// Stand-in for a container screen (class_465); the user's close closes the container.
package net.minecraft;

public record class_465<T extends class_1707>(T method_17577, class_2561 method_25440) {
    public void method_25419() { class_310.method_1551().field_1724.method_7346(); }
}
