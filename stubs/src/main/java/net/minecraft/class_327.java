// Stand-in for Minecraft's TextRenderer (net.minecraft.class_327): a fixed advance of 6 pixels per character, 9 pixel lines.
package net.minecraft;

public class class_327 {
    public static final int ADVANCE = 6;
    /** fontHeight. */
    public final int field_2000 = 9;

    /** getWidth of a string. */
    public int method_1727(String text) { return text.codePointCount(0, text.length()) * ADVANCE; }

    /** getWidth of a text. */
    public int method_27525(class_5348 text) { return method_1727(text.getString()); }
}
