/*
 * Runs one automatic duel run as a timed step machine. The host calls tick on each client tick,
 * and tick acts only once nextActionMillis has passed. With no menu awaited and the world or chat
 * showing, challengeNext challenges the next player. The kit menu that follows is clicked on the
 * kit's item, then the confirm menu on its diamond sword. tick, challengeNext and onChatMessage
 * share the awaited name, the clicked menu and the two deadlines.
 */
package dev.fenvavik;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One auto-duel run: challenges the online players in turn, picks the kit and confirms in the
 * server's menus, until somebody accepts.
 */
final class DuelSession {
    private static final long INTERVAL_MILLIS = 200L;
    // A challenged player whose next menu takes longer is given up
    private static final long MENU_TIMEOUT_MILLIS = 5000L;

    private final DuelKit kit;
    private final String ownName;
    private final Set<String> challengedThisRound = new HashSet<>();
    // Normalised, as the server's messages are matched
    private final Set<String> challengedThisRun = new HashSet<>();
    private boolean active = true;
    private long nextActionMillis;
    /**
     * Player whose menu is awaited; while it is set, no challenge is sent. It is cleared by the
     * timeout, by a chat line naming them, or after the confirm click.
     */
    private String awaited;
    private long awaitedUntilMillis;
    /**
     * Handler of the last clicked menu, compared by identity to spot a menu the server has not
     * replaced yet.
     */
    private Object clickedMenu;

    DuelSession(DuelKit kit, String ownName, long nowMillis) {
        this.kit = kit;
        this.ownName = ownName;
        this.nextActionMillis = nowMillis + INTERVAL_MILLIS;
    }

    boolean isActive() {
        return active;
    }

    void tick(GameHost host, long nowMillis) {
        if (!active || nowMillis < nextActionMillis) {
            return;
        }
        // Gives up an awaited player: a challenge sent at 1000 ms is dropped on the first tick at
        // or after 6000 ms.
        if (nowMillis >= awaitedUntilMillis) {
            awaited = null;
        }
        ScreenState screen = host.captureScreen();
        if (screen != null && screen.handler() == clickedMenu) {
            // Each menu is clicked once; one that a given-up player left behind is closed
            if (awaited != null) {
                return;
            }
            host.closeContainer(screen);
            screen = null;
        }
        if (screen != null && (screen.isKitMenu() || screen.isConfirmMenu())) {
            boolean kitMenu = screen.isKitMenu();
            SlotInfo slot = screen.slots().stream().filter(candidate -> kitMenu ? kit.matches(candidate.itemName()) : candidate.diamondSword()).findFirst().orElse(null);
            if (slot == null) {
                host.addChatMessage("В меню нет набора «" + kit.displayName + "». Автодуэль выключена.");
                host.closeContainer(screen);
                active = false;
            } else if (host.quickMoveSlot(screen, slot.slotIndex())) {
                clickedMenu = screen.handler();
                nextActionMillis = nowMillis + INTERVAL_MILLIS;
                awaitedUntilMillis = nowMillis + MENU_TIMEOUT_MILLIS;
                // The confirm click ends this player's turn: closing the menu and clearing awaited
                // lets the next step challenge the next player.
                if (!kitMenu) {
                    host.closeContainer(screen);
                    awaited = null;
                }
            }
        } else if (awaited == null && host.screenType() != ScreenType.OTHER) {
            challengeNext(host, nowMillis);
        }
    }

    private void challengeNext(GameHost host, long nowMillis) {
        List<String> others = host.onlinePlayerNames().stream().filter(name -> !name.equals(ownName)).toList();
        if (others.isEmpty()) {
            host.addChatMessage("На сервере нет других игроков. Автодуэль выключена.");
            active = false;
            return;
        }
        // Starts a new pass once every other player has been challenged: with others [bob, Carl],
        // the third call finds both in the set, clears it and picks bob again.
        if (challengedThisRound.containsAll(others)) {
            challengedThisRound.clear();
        }
        // Cannot throw: the set was either just cleared or lacks a name in others.
        awaited = others.stream().filter(name -> !challengedThisRound.contains(name)).findFirst().orElseThrow();
        challengedThisRound.add(awaited);
        challengedThisRun.add(DuelKit.normalize(awaited));
        awaitedUntilMillis = nowMillis + MENU_TIMEOUT_MILLIS;
        nextActionMillis = nowMillis + INTERVAL_MILLIS;
        host.sendCommand(awaited);
    }

    boolean isDuelAccepted(String raw) {
        String message = DuelKit.normalize(raw);
        // Checks the whole run's set, not the round's, so an acceptance from a player challenged
        // in an earlier pass also counts.
        return message.contains("принял") && challengedThisRun.stream().anyMatch(message::contains);
    }

    void onChatMessage(String raw) {
        // The server answered in text (offline, busy, already asked), so no menu is coming
        if (awaited != null && DuelKit.normalize(raw).contains(DuelKit.normalize(awaited))) {
            awaited = null;
        }
    }

    enum ScreenType { WORLD, CHAT, OTHER }

    interface GameHost {
        ScreenType screenType();

        ScreenState captureScreen();

        List<String> onlinePlayerNames();

        void sendCommand(String command);

        boolean quickMoveSlot(ScreenState state, int slotIndex);

        void closeContainer(ScreenState state);

        void addChatMessage(String message);
    }

    record SlotInfo(int slotIndex, String itemName, boolean diamondSword) {
    }

    record ScreenState(Object handler, String title, List<SlotInfo> slots, boolean cursorEmpty) {
        boolean isKitMenu() {
            return slots.stream().anyMatch(slot -> Arrays.stream(DuelKit.all()).anyMatch(kit -> kit.matches(slot.itemName())));
        }

        boolean isConfirmMenu() {
            return !isKitMenu() && slots.stream().anyMatch(SlotInfo::diamondSword);
        }
    }
}
