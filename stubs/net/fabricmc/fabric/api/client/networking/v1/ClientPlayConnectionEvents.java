// Stand-in for Fabric API's disconnect event.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
    /**
     * Fabric API types this event with its own Disconnect callback interface, not the BiConsumer
     * this stub uses.
     */
    public static final Event<BiConsumer<class_634, class_310>> DISCONNECT = new Event<>();
}
