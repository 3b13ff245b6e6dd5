// Stand-in for the draw context (class_332): each drawn line is printed and kept.
package net.minecraft;

import java.util.List;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public record class_332(int method_51421, int method_51443, Matrix3x2fStack method_51448, List<String> drawn) {
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        // Renderer and colour are ignored, and no text width is subtracted from centerX.
        Vector2f at = method_51448.transformPosition(centerX, y, new Vector2f());
        drawn.add(text.getString());
        System.out.printf("[HUD] %s (%.0f, %.0f; x%.2f)%n", text.getString(), at.x, at.y, method_51448.m00());
    }
}
