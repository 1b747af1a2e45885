// Stand-in for Minecraft's Screen (net.minecraft.class_437): children that take clicks, drags and keys; drawables drawn after the background.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 client;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private @Nullable class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Called by setScreen: sizes the screen and rebuilds its widgets. */
    public final void init(class_310 client, int width, int height) {
        this.client = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    /** init: screens add their widgets here. */
    protected void method_25426() {}

    /** addDrawableChild. */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    public List<class_364> children() { return Collections.unmodifiableList(children); }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : drawables) drawable.method_25394(context, mouseX, mouseY, delta);
    }

    /** renderBackground: the game blurs and darkens the world; there is nothing to draw. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    /** shouldPause. */
    public boolean method_25421() { return true; }

    /** close. */
    public void method_25419() { client.method_1507(null); }

    public boolean shouldCloseOnEsc() { return true; }

    public void tick() {}

    public void removed() {}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : children) {
            if (child.method_25402(mouseX, mouseY, button)) {
                focused = child;
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Only the focused child hears a release, and only during a left drag; the game otherwise also
     * offers the release to the child under the mouse.
     */
    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(mouseX, mouseY, button);
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Besides Escape, keys go only to the focused child; the game's screen also moves focus with
     * Tab and the arrow keys.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && shouldCloseOnEsc()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }
}
