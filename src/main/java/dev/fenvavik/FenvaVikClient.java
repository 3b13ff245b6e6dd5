/*
 * Wires a duel-automation session into the client: the /fenvavik command starts or stops one
 * static DuelSession, and each end-of-tick callback drives it through a ClientAdapter that exposes
 * screens, the tab list, commands and slot clicks. The session, the connection it was started on
 * and the banner deadline are static state shared by the command, tick, chat, disconnect,
 * screen-close and HUD callbacks. A game message that the session reads as an accepted duel ends
 * it and shows a chat line plus a four-second banner; other messages are passed to the session.
 * Changing connection, closing the kit or confirm menu, or the session going inactive clears it.
 */
package dev.fenvavik;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.fenvavik.mixin.PlayerTabOverlayAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_465;
import net.minecraft.class_634;

public final class FenvaVikClient implements ClientModInitializer {
    private static final int ERROR_COLOR = 0xFF5555;
    private static final int INFO_COLOR = 0xAA55FF;
    private static final String SERVER_HOST = "duels.example";
    private static final String HELP_TEXT = "Команда /fenvavik <набор>. Наборы: шары, тотемы, незерка, читерский рай, классика, нодебаф, лук, шипы, щит. Для дуэли с конкретным игроком вручную — /duel <ник>. Остановка — /fenvavik off.";
    private static final String ACCEPTED_TEXT = "дуэль приняли, мод выключается, удачной игры!";
    private static final class_2561 HUD_LINE_1 = errorText(SERVER_HOST + " дуэль приняли, мод выключается");
    private static final class_2561 HUD_LINE_2 = errorText("удачной игры!");

    /**
     * Null while no automation runs; resetSession clears it together with connection.
     */
    private static DuelSession session;
    /**
     * Connection the session was started on, compared by identity so the session is dropped once
     * that connection goes away or is replaced.
     */
    private static class_2535 connection;
    /**
     * Deadline on the nowMillis clock until which the acceptance banner is drawn; zero means no
     * banner was started.
     */
    private static long overlayUntilMillis;

    @Override
    public void onInitializeClient() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(ClientCommandManager.literal("fenvavik")
            .executes(context -> showUsage(context.getSource()))
            .then(ClientCommandManager.argument("набор", StringArgumentType.greedyString())
                .suggests((context, builder) -> {
                    // Suggestions filter only by command-word prefix, so an empty argument offers
                    // all nine kits plus off, and typing "ш" offers шары and шипы.
                    String typed = builder.getRemainingLowerCase();
                    for (DuelKit kit : DuelKit.all()) {
                        if (kit.commandName.startsWith(typed)) {
                            builder.suggest(kit.commandName, class_2561.method_43470(kit.displayName));
                        }
                    }
                    if ("off".startsWith(typed)) {
                        builder.suggest("off", class_2561.method_43470("Остановить автодуэли"));
                    }
                    return builder.buildFuture();
                })
                .executes(context -> startFenvaVik(context.getSource(), StringArgumentType.getString(context, "набор"))))));

        ClientTickEvents.END_CLIENT_TICK.register(FenvaVikClient::onClientTick);
        // Deferred onto the client thread with execute so the static fields change where the tick
        // callback reads them; the identity check keeps a disconnect from an older connection from
        // clearing a session bound to a newer one.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(() -> {
            if (connection == handler.method_48296()) {
                resetSession();
            }
        }));
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (session == null) {
                return;
            }
            String raw = message.getString();
            // Acceptance is checked before the session sees the message, so an accepting line ends
            // the session instead of reaching onChatMessage.
            if (session.isDuelAccepted(raw)) {
                resetSession();
                class_310.method_1551().field_1705.method_1743().method_1812(buildAcceptedMessage());
                overlayUntilMillis = nowMillis() + 4000L;
            } else {
                session.onChatMessage(raw);
            }
        });
        HudElementRegistry.addLast(class_2960.method_60655("mogg_fenvavik", "acceptance"), (hudContext, tickCounter) -> renderAcceptedHud(hudContext));
    }

    private static int startFenvaVik(FabricClientCommandSource source, String rawKit) {
        // Input is normalized first, so " OFF " still stops; kits are matched against command
        // words only, so a display title such as "Классик" falls through to the usage text.
        String normalized = DuelKit.normalize(rawKit);
        if (normalized.equals("off")) {
            resetSession();
            source.sendFeedback(prefixedMessage("Автодуэль выключена."));
            return 1;
        }

        DuelKit selected = Arrays.stream(DuelKit.all())
            .filter(kit -> kit.commandName.equals(normalized))
            .findFirst()
            .orElse(null);
        if (selected == null) {
            return showUsage(source);
        }

        // Only one active session at a time; a leftover inactive session is simply replaced below.
        if (session != null && session.isActive()) {
            source.sendError(prefixedMessage("Автодуэль уже включена. Остановка — /fenvavik off."));
            return 0;
        }

        class_310 client = class_310.method_1551();
        class_634 networkHandler = client.method_1562();
        // All three client values must be present, otherwise there is no player name or connection
        // for the session to bind to.
        if (client.field_1724 == null || networkHandler == null || client.method_1558() == null) {
            source.sendError(prefixedMessage("Запустите команду в игре на сервере."));
            return 0;
        }

        // Binding the connection here lets the tick and disconnect callbacks tell whether the
        // session still belongs to the current server.
        connection = networkHandler.method_48296();
        session = new DuelSession(selected, client.field_1724.method_7334().name(), nowMillis());
        source.sendFeedback(prefixedMessage("Автодуэль включена. Набор «" + selected.displayName + "», интервал 200 мс."));
        return 1;
    }

    private static int showUsage(FabricClientCommandSource source) {
        source.sendFeedback(prefixedMessage(HELP_TEXT));
        return 1;
    }

    private static void onClientTick(class_310 client) {
        // Read once into a local so the checks below all refer to the session that is actually
        // ticked.
        DuelSession current = session;
        if (current == null) {
            return;
        }
        class_634 networkHandler = client.method_1562();
        // Skips the tick without clearing the session while the handler, player or interaction
        // manager is missing.
        if (networkHandler == null || client.field_1724 == null || client.field_1761 == null) {
            return;
        }
        // The session belongs to the connection it was started on
        if (networkHandler.method_48296() != connection) {
            resetSession();
            return;
        }
        current.tick(new ClientAdapter(client), nowMillis());
        // Clears only when the static field still holds the session just ticked, so a session
        // reset or replaced during tick is left alone.
        if (session == current && !current.isActive()) {
            resetSession();
        }
    }

    /**
     * Only the currently shown screen counts, and the session ends only when it is recognized as
     * the kit or confirm menu, so closing other containers keeps automation running.
     */
    public static void onScreenClosed(class_465<?> screen) {
        class_310 client = class_310.method_1551();
        ClientAdapter adapter = new ClientAdapter(client);
        if (session != null && client.field_1755 == screen) {
            DuelSession.ScreenState state = adapter.captureScreen();
            if (state != null && (state.isKitMenu() || state.isConfirmMenu())) {
                resetSession();
                adapter.addChatMessage("Автодуэль выключена. Вы закрыли меню поединка.");
            }
        }
    }

    private static void resetSession() {
        session = null;
        connection = null;
    }

    private static long nowMillis() {
        // Monotonic nanosecond clock, so deadlines ignore wall-clock changes; values only make
        // sense relative to each other.
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    private static class_2561 errorText(String value) {
        // Bold text in ERROR_COLOR, used for both banner lines and the body of every prefixed
        // message.
        return class_2561.method_43470(value).method_27694(style -> style.method_36139(ERROR_COLOR).method_10982(true));
    }

    static class_2561 buildAcceptedMessage() {
        return prefixedMessage(ACCEPTED_TEXT);
    }

    private static class_2561 prefixedMessage(String value) {
        // An empty root gets the bold host name in INFO_COLOR, then the error-styled " > " body.
        return class_2561.method_43473()
            .method_10852(class_2561.method_43470(SERVER_HOST).method_27694(style -> style.method_36139(INFO_COLOR).method_10982(true)))
            .method_10852(errorText(" > " + value));
    }

    private static void renderAcceptedHud(class_332 context) {
        // Zero means no banner was ever started; otherwise drawing stops once the deadline passes.
        if (overlayUntilMillis == 0L || nowMillis() >= overlayUntilMillis) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;
        int screenWidth = context.method_51421();
        int textWidth = Math.max(textRenderer.method_27525(HUD_LINE_1), textRenderer.method_27525(HUD_LINE_2));
        // Fits the wider line into the screen width minus 24, capped at 1.5: for a 424-wide screen
        // and 500-wide text, scale is 400 / 500 = 0.8; Math.max keeps the numerator at least 1 on
        // tiny screens.
        float scale = Math.min(1.5F, (float) Math.max(1, screenWidth - 24) / textWidth);
        int lineGap = textRenderer.field_2000 + 4;
        // Centres the block, one gap plus one line tall after scaling, on 28% of the screen
        // height, but keeps its top at least 8 pixels down.
        float y = Math.max(8.0F, context.method_51443() * 0.28F - (lineGap + textRenderer.field_2000) * scale / 2.0F);
        var matrices = context.method_51448();
        // Push and pop are paired in try/finally so a failed draw cannot leave the translation and
        // scale on the shared matrix stack.
        matrices.pushMatrix();
        try {
            matrices.translate(screenWidth / 2.0F, y);
            matrices.scale(scale, scale);
            // x is 0 after translating to the screen's horizontal middle; the second line sits
            // lineGap lower in scaled units.
            context.method_27534(textRenderer, HUD_LINE_1, 0, 0, 0xFFFFFFFF);
            context.method_27534(textRenderer, HUD_LINE_2, 0, lineGap, 0xFFFFFFFF);
        } finally {
            matrices.popMatrix();
        }
    }

    /**
     * Holds only the client reference and is rebuilt for each tick or call, so every method reads
     * the client's current state.
     */
    private record ClientAdapter(class_310 client) implements DuelSession.GameHost {
        @Override
        public DuelSession.ScreenType screenType() {
            // Pattern switch on the open screen: none means the world view, a chat screen is CHAT,
            // anything else OTHER.
            return switch (client.field_1755) {
                case null -> DuelSession.ScreenType.WORLD;
                case class_408 chatScreen -> DuelSession.ScreenType.CHAT;
                default -> DuelSession.ScreenType.OTHER;
            };
        }

        @Override
        public DuelSession.ScreenState captureScreen() {
            // Captures only a handled screen whose handler has this container type and is the
            // player's currently open handler; anything else yields null.
            if (!(client.field_1755 instanceof class_465<?> handledScreen)
                || !(handledScreen.method_17577() instanceof class_1707 handler)
                || client.field_1724 == null
                || client.field_1724.field_7512 != handler) {
                return null;
            }

            List<DuelSession.SlotInfo> slots = new ArrayList<>();
            // Rows times nine covers the container's own slots and stops before the player
            // inventory slots that follow them.
            for (int slotIndex = 0; slotIndex < handler.method_17388() * 9; slotIndex++) {
                class_1799 stack = handler.method_7611(slotIndex).method_7677();
                if (!stack.method_7960()) {
                    // Only non-empty slots are recorded, with their index, displayed name and
                    // whether the stack is of one fixed item type.
                    slots.add(new DuelSession.SlotInfo(slotIndex, stack.method_7964().getString(), stack.method_31574(class_1802.field_8802)));
                }
            }
            // The last field records whether the cursor stack was empty at capture time.
            return new DuelSession.ScreenState(handler, handledScreen.method_25440().getString(), slots, handler.method_34255().method_7960());
        }

        @Override
        public List<String> onlinePlayerNames() {
            // Names come in tab-list order, using the comparator exposed by the accessor.
            return client.method_1562().method_45732().stream()
                .sorted(PlayerTabOverlayAccessor.fenvaVik$playerComparator())
                .map(entry -> entry.method_2966().name())
                .toList();
        }

        @Override
        public void sendCommand(String command) {
            // The argument is appended to "duel ", so callers pass only what follows the command
            // word.
            client.method_1562().method_45730("duel " + command);
        }

        @Override
        public boolean quickMoveSlot(DuelSession.ScreenState state, int slotIndex) {
            // Returns false without clicking if the screen or handler changed since capture, or if
            // the cursor stack is not empty.
            if (!(client.field_1755 instanceof class_465<?> handledScreen)
                || handledScreen.method_17577() != state.handler()
                || client.field_1724.field_7512 != state.handler()
                || !handledScreen.method_17577().method_34255().method_7960()) {
                return false;
            }
            // Clicks slotIndex with button 0 through the interaction manager, addressed by the
            // handler's sync id so the click targets the captured container.
            client.field_1761.method_2906(handledScreen.method_17577().field_7763, slotIndex, 0, class_1713.field_7790, client.field_1724);
            return true;
        }

        @Override
        public void closeContainer(DuelSession.ScreenState state) {
            // Closes only while the player still has the captured handler open, so a stale state
            // cannot close a newer menu.
            if (client.field_1724.field_7512 == state.handler()) {
                client.field_1724.method_7346();
            }
        }

        @Override
        public void addChatMessage(String message) {
            // Uses the same host-prefixed styling as command feedback.
            client.field_1705.method_1743().method_1812(FenvaVikClient.prefixedMessage(message));
        }
    }
}
