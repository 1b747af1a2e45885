// Stand-in for Minecraft's DrawContext (net.minecraft.class_332): draws nothing; keeps the strings drawn this frame and a real matrix stack.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final List<String> strings = new ArrayList<>();

    public class_332(class_310 client) { this.client = client; }

    /** getScaledWindowWidth. */
    public int method_51421() { return client.method_22683().getScaledWidth(); }

    /** getScaledWindowHeight. */
    public int method_51443() { return client.method_22683().getScaledHeight(); }

    /** getMatrices. */
    public class_4587 method_51448() { return matrices; }

    /** The strings drawn through this context, in order (not a game method). */
    public List<String> strings() { return strings; }

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    /** drawBorder. */
    public void method_49601(int x, int y, int width, int height, int color) {}

    /** drawTexture. */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {}

    /** drawTexture of a region scaled to a size. */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight,
            int textureWidth, int textureHeight) {}

    /** setShaderColor. */
    public void method_51422(float red, float green, float blue, float alpha) {}

    /** drawCenteredTextWithShadow. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color);
    }

    /** drawTextWithShadow: returns the x after the text and its shadow. */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        strings.add(text.getString());
        return x + textRenderer.method_27525(text) + 1;
    }
}
