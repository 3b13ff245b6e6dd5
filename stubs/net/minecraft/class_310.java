// Stand-in for the Minecraft client (class_310): state set by the host.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();
    public Player field_1724;
    public Interaction field_1761;
    public Object field_1755;
    public final Hud field_1705 = new Hud();
    public final class_327 field_1772 = new class_327();
    public class_634 network;
    public Object server;

    public static class_310 method_1551() { return INSTANCE; }
    public class_634 method_1562() { return network; }
    public Object method_1558() { return server; }
    /**
     * Runs the task at once on the caller's thread; Minecraft queues tasks sent from another
     * thread.
     */
    public void execute(Runnable task) { task.run(); }

    public static final class Player {
        private final GameProfile profile;
        public class_1707 field_7512;

        public Player(GameProfile profile) { this.profile = profile; }
        public GameProfile method_7334() { return profile; }

        // Drops the screen and the menu without the screen's own close
        public void method_7346() {
            field_7512 = null;
            INSTANCE.field_1755 = null;
        }
    }

    public static final class Interaction {
        public final List<Integer> clicks = new ArrayList<>();

        public void method_2906(int syncId, int slot, int button, class_1713 action, Player player) {
            // Only records the slot; Minecraft's click also changes the menu and sends a packet.
            clicks.add(slot);
            System.out.println("[клик] меню " + syncId + ", слот " + slot);
        }
    }

    // The in-game HUD and its chat in one
    public static final class Hud {
        public final List<String> messages = new ArrayList<>();

        public Hud method_1743() { return this; }

        public void method_1812(class_2561 message) {
            messages.add(message.getString());
            System.out.println("[чат] " + message.getString());
        }
    }
}
