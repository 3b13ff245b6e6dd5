/*
 * End-to-end tests of the mod against the fake server in DuelServerExample. Each test joins a
 * fresh client and turns off any earlier run, then types commands, ticks and feeds chat lines,
 * checking replies, sent challenges, clicks and HUD lines.
 */
package dev.fenvavik;

import static dev.fenvavik.DuelServerExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.*;
import org.junit.jupiter.api.*;

final class FenvaVikClientTest {
    @BeforeAll
    static void bootTheMod() throws ReflectiveOperationException {
        boot();
    }

    @BeforeEach
    void joinWithNoRun() {
        join("Me", "Carl", "Me", "bob");
        // Needed because boot runs only once, so a run started by one test could still be going in
        // the next.
        type("fenvavik off");
    }

    private static String lastChat() {
        return CLIENT.field_1705.messages.getLast();
    }

    @Test
    void commandsStartRefuseStopAndSuggest() {
        type("fenvavik мечи");
        assertTrue(lastChat().contains("Наборы:"));
        assertEquals(1, type("fenvavik шары"));
        assertTrue(lastChat().contains("«Шары»"));
        type("fenvavik");
        assertTrue(lastChat().contains("Наборы:"));
        // Returns 0 while the шары run is going, though шипы is a kit the suggestions below offer.
        assertEquals(0, type("fenvavik шипы"));
        type("fenvavik OFF");
        CLIENT.server = null;
        assertEquals(0, type("fenvavik шары"));
        assertTrue(lastChat().contains("Запустите команду"));
        assertEquals(List.of("шары", "шипы"), List.copyOf(suggest("fenvavik ш")));
        assertEquals(List.of("off"), List.copyOf(suggest("fenvavik o")));
    }

    @Test
    void challengesTheListedPlayersInTabOrderThroughBothMenus() throws InterruptedException {
        type("fenvavik шары");
        tickUntil(() -> CLIENT.network.commands().size() == 3);
        // bob comes before Carl in the case-insensitive tab order, and the third challenge begins
        // a second pass.
        assertEquals(List.of("duel bob", "duel Carl", "duel bob"), CLIENT.network.commands());
        // Two clicks per challenge: slot 12, the Шары book in the kit menu, then slot 11, the
        // confirm menu's sword.
        assertEquals(List.of(12, 11, 12, 11), CLIENT.field_1761.clicks);
    }

    @Test
    void givesUpAPlayerWithNoMenusOnAMessageNamingThemOrTimeOut() throws InterruptedException {
        join("Me", "afk", "Me", "bob");
        type("fenvavik шары");
        tickUntil(() -> CLIENT.network.commands().size() == 1);
        // The line naming AFK gives afk up at once; the second afk challenge gets no such line and
        // is dropped after the 5 s menu timeout.
        message("§cВы уже вызвали AFK");
        tickUntil(() -> CLIENT.network.commands().size() == 4);
        assertEquals(List.of("duel afk", "duel bob", "duel afk", "duel bob"), CLIENT.network.commands());
    }

    @Test
    void theUsersCloseOfTheKitMenuOrAMissingKitStopsTheRun() throws InterruptedException {
        type("fenvavik шары");
        tickUntil(() -> CLIENT.field_1755 != null);
        ((class_465<?>) CLIENT.field_1755).method_25419();
        assertTrue(lastChat().contains("Вы закрыли меню поединка."));
        // Closing the kit menu by hand ended the run, so a new start returns 1; the Щит kit is not
        // in the menu.
        assertEquals(1, type("fenvavik щит"));
        tickUntil(() -> lastChat().contains("нет набора «Щит»"));
        assertNull(CLIENT.field_1755);
        assertEquals(1, type("fenvavik шары"));
    }

    @Test
    void anAcceptedDuelEndsTheRunAndShowsTheBanner() throws InterruptedException {
        type("fenvavik шары");
        tickUntil(() -> !CLIENT.network.commands().isEmpty());
        message("Zed принял вашу дуэль");
        // Zed was never challenged, so the acceptance is ignored and nothing is drawn.
        assertEquals(List.of(), render());
        // BOB, coloured and in upper case, still matches the challenged bob.
        message("§6BOB §eпринял вашу дуэль");
        assertTrue(CLIENT.field_1705.messages.contains("duels.example > дуэль приняли, мод выключается, удачной игры!"));
        assertEquals(List.of("duels.example дуэль приняли, мод выключается", "удачной игры!"), render());
        assertEquals(1, type("fenvavik шары"));
    }

    @Test
    void onlyADisconnectOfTheRunsConnectionEndsIt() {
        type("fenvavik шары");
        disconnect(new class_634(new class_2535(), List.of(), List.of()));
        // Another connection's disconnect leaves the run going, so a start is refused.
        assertEquals(0, type("fenvavik шары"));
        disconnect(CLIENT.network);
        assertEquals(1, type("fenvavik шары"));
    }

    private static void disconnect(class_634 handler) {
        ClientPlayConnectionEvents.DISCONNECT.listeners.forEach(listener -> listener.accept(handler, CLIENT));
    }
}
