// Stand-in for Fabric API's HUD registry: elements kept for the host to render.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class HudElementRegistry {
    public static final List<BiConsumer<class_332, Object>> ELEMENTS = new ArrayList<>();

    /**
     * The id is dropped; elements keep only insertion order.
     */
    public static void addLast(class_2960 id, BiConsumer<class_332, Object> element) { ELEMENTS.add(element); }
}
