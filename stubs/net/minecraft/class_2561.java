// Stand-in for game text (class_2561): a string and a style; Brigadier's Message.
package net.minecraft;

import com.mojang.brigadier.Message;
import java.util.function.UnaryOperator;

public final class class_2561 implements Message {
    private final StringBuilder text;
    private Style style = new Style(null, null);

    private class_2561(String literal) { text = new StringBuilder(literal); }
    public static class_2561 method_43470(String literal) { return new class_2561(literal); }
    public static class_2561 method_43473() { return new class_2561(""); }
    @Override public String getString() { return text.toString(); }

    public class_2561 method_10852(class_2561 sibling) {
        // Only the sibling's characters are appended and its style is dropped; Minecraft keeps
        // siblings as separate styled parts.
        text.append(sibling.text);
        return this;
    }

    public class_2561 method_27694(UnaryOperator<Style> styler) {
        style = styler.apply(style);
        return this;
    }

    public record Style(Integer color, Boolean bold) {
        public Style method_36139(int color) { return new Style(color, bold); }
        public Style method_10982(Boolean bold) { return new Style(color, bold); }
    }
}
