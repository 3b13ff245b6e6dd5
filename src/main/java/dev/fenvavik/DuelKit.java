/*
 * Lists the duel kits the mod can request, each with a lower-case command word and a display
 * title, and decides whether a piece of text names a kit by normalizing it the same way.
 */
package dev.fenvavik;

import java.util.Locale;
import java.util.regex.Pattern;

enum DuelKit {
    ORBS("шары", "Шары"),
    TOTEMS("тотемы", "Тотемы"),
    NETHER("незерка", "Незерка"),
    PARADISE("читерский рай", "Читерский Рай"),
    CLASSIC("классика", "Классик"),
    NODEBUFF("нодебаф", "Нодебафф"),
    BOW("лук", "Лук"),
    THORNS("шипы", "Шипы"),
    SHIELD("щит", "Щит");

    private static final Pattern colorCodePattern = Pattern.compile("(?i)§[0-9a-fk-orx]");
    private static final Pattern whitespacePattern = Pattern.compile("(?U)\\s+");

    final String commandName;
    final String displayName;

    DuelKit(String commandName, String displayName) {
        this.commandName = commandName;
        this.displayName = displayName;
    }

    public static DuelKit[] all() {
        return values();
    }

    /**
     * Text matches the normalized display title or the command word as stored; the command word
     * needs no normalizing because each one here is already lower case and single-spaced.
     */
    boolean matches(String rawValue) {
        String normalized = normalize(rawValue);
        return normalized.equals(normalize(displayName)) || normalized.equals(commandName);
    }

    // Strips colour codes, collapses whitespace and lower-cases
    static String normalize(String value) {
        // Colour codes are removed before whitespace is collapsed, so "§6Читерский §lРай " becomes
        // "читерский рай" with a single space.
        return whitespacePattern.matcher(colorCodePattern.matcher(value).replaceAll("")).replaceAll(" ").strip().toLowerCase(Locale.ROOT);
    }
}
