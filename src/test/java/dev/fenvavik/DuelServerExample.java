/*
 * Plays a duel server against the mod in tests. boot starts the mod through ModLoader and fills
 * COMMANDS from its registration listeners, and join sets up a connected client. tickUntil fires
 * client ticks, answers each challenge except the one to afk with a kit menu, and answers each
 * click with a confirm menu or a close. The start test runs until a duel is accepted and then
 * renders the banner.
 */
package dev.fenvavik;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.ModLoader;
import net.minecraft.*;
import org.joml.Matrix3x2fStack;
import org.junit.jupiter.api.Test;

/**
 * The start: the mod, booted by the stand-in loader, on a duel server answering a challenge with a kit
 * menu (not afk's), a kit with a confirm menu, the sword by closing.
 */
final class DuelServerExample {
    static final class_310 CLIENT = class_310.method_1551();
    private static final CommandDispatcher<FabricClientCommandSource> COMMANDS = new CommandDispatcher<>();
    /**
     * How many of the sent commands and recorded clicks the fake server has already answered; join
     * resets both for the fresh connection.
     */
    private static int commandsAnswered;
    private static int clicksAnswered;
    /**
     * Menu opened last; each recorded click is read against its stacks.
     */
    private static class_1707 menu;

    @Test
    void start() throws Exception {
        boot();
        join("Me", "Carl", "Me", "bob", "alex");
        type("fenvavik шары");
        // Three commands means each of the three others got one challenge, and no screen means the
        // last confirm menu was closed.
        tickUntil(() -> CLIENT.network.commands().size() == 3 && CLIENT.field_1755 == null);
        message("§eИгрок §6BOB §eпринял вашу дуэль!");
        render();
    }

    static void boot() throws ReflectiveOperationException {
        ModLoader.start();
        ClientCommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.accept(COMMANDS, null));
    }

    static void join(String self, String... listed) {
        // Each join gets a new connection with an empty command list, and every listed name
        // becomes a player list entry, self and duplicates included.
        CLIENT.network = new class_634(new class_2535(), new ArrayList<>(), new ArrayList<>());
        CLIENT.server = "duels.example";
        CLIENT.field_1724 = new class_310.Player(new GameProfile(self));
        CLIENT.field_1761 = new class_310.Interaction();
        CLIENT.field_1755 = null;
        for (String name : listed) {
            CLIENT.network.method_45732().add(new class_640(new GameProfile(name)));
        }
        commandsAnswered = 0;
        clicksAnswered = 0;
    }

    static int type(String line) {
        return COMMANDS.execute(line, new FabricClientCommandSource());
    }

    static Set<String> suggest(String line) {
        return COMMANDS.suggest(line, new FabricClientCommandSource()).keySet();
    }

    static void tickUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 ticks of 50 ms, about ten seconds; the loop then just ends, so callers check
        // the outcome themselves.
        for (int tick = 0; tick < 200 && !done.getAsBoolean(); tick++) {
            Thread.sleep(50);
            ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.accept(CLIENT));
            for (; commandsAnswered < CLIENT.network.commands().size(); commandsAnswered++) {
                // Every challenge except the one to afk opens a kit menu with two kit books in
                // slots 11 and 12.
                if (!CLIENT.network.commands().get(commandsAnswered).equals("duel afk")) {
                    open("book", "§aКлассик", "§bШары");
                }
            }
            for (; clicksAnswered < CLIENT.field_1761.clicks.size(); clicksAnswered++) {
                // A click on the sword drops the screen and menu directly. Any other click, such
                // as slot 12 on the Шары book, opens the confirm menu with the sword in slot 11.
                if (menu.stacks[CLIENT.field_1761.clicks.get(clicksAnswered)].method_31574(class_1802.field_8802)) {
                    CLIENT.field_1724.method_7346();
                } else {
                    open(class_1802.field_8802, "§cВызвать");
                }
            }
        }
    }

    private static void open(String item, String... names) {
        // Sync ids count up from 1, so each menu gets a new id and a new handler object.
        menu = new class_1707(menu == null ? 1 : menu.field_7763 + 1, 3);
        for (int i = 0; i < names.length; i++) {
            menu.stacks[11 + i] = new class_1799(item, class_2561.method_43470(names[i]));
        }
        CLIENT.field_1724.field_7512 = menu;
        CLIENT.field_1755 = new class_465<>(menu, class_2561.method_43470("Дуэль"));
    }

    static void message(String text) {
        ClientReceiveMessageEvents.GAME.listeners.forEach(listener -> listener.accept(class_2561.method_43470(text), false));
    }

    static List<String> render() {
        class_332 context = new class_332(427, 240, new Matrix3x2fStack(8), new ArrayList<>());
        HudElementRegistry.ELEMENTS.forEach(element -> element.accept(context, null));
        return context.drawn();
    }
}
