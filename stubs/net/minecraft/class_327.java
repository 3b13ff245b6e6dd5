// Stand-in for the text renderer (class_327): 6 px a character, 9 px a line.
package net.minecraft;

public final class class_327 {
    public final int field_2000 = 9;

    /**
     * Real widths vary per glyph.
     */
    public int method_27525(class_2561 text) { return text.getString().length() * 6; }
}
