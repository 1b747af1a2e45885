package dev.solbevan.mo_mana.client.hud;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

/**
 * The HUD layout editor: drag the mana bar itself or nudge it with the arrow keys,
 * with the status block and the draw-key badge outlined alongside it. Translucent so
 * the world stays visible behind it. Reset restores the default position.
 */
public class ManaHudEditorScreen extends class_437 {
    private static final int DIM = 0x50000000;
    /** Bar outline. */
    private static final int OUTLINE_BAR = 0xFF5C7CFF;
    /** Status block and badge outline: translucent white. */
    private static final int OUTLINE_BLOCK = 0x60FFFFFF;

    private boolean dragging;
    private double grabOffsetX;
    private double grabOffsetY;

    public ManaHudEditorScreen() {
        super(class_2561.method_43471("screen.mo_mana.hud_editor"));
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        int buttonY = this.field_22790 - 28;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.mo_mana.hud_editor.reset"), button -> {
            // Reset takes effect on the next frame since every position is read from the config
            // when drawn.
            ManaHudConfig.reset();
            ManaHudConfig.save();
        }).method_46434(centerX - 104, buttonY, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_5244.field_24334, button -> this.method_25419())
                .method_46434(centerX + 4, buttonY, 100, 20).method_46431());
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running behind the editor.
        return false;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Only a translucent dim, so the world stays visible behind the editor.
        context.method_25294(0, 0, this.field_22789, this.field_22790, DIM);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta); // dim + buttons

        int barX = ManaHudOverlay.originX(this.field_22789);
        int barY = ManaHudOverlay.originY(this.field_22790);
        // The status block that renders beside the bar.
        context.method_49601(barX, ManaHudOverlay.blockY(this.field_22790, barY),
                ManaHudOverlay.barWidth(), ManaHudOverlay.blockHeight(), OUTLINE_BLOCK);
        context.method_49601(barX - 1, barY - 1,
                ManaHudOverlay.barWidth() + 2, ManaHudOverlay.barHeight() + 2, OUTLINE_BAR);

        // The badge anchors separately — it flips to the bar's right near the
        // screen's left edge, so it gets its own frame.
        if (DrawKeyBadge.visible()) {
            context.method_49601(DrawKeyBadge.x(barX) - 1, DrawKeyBadge.y(barY) - 1,
                    DrawKeyBadge.size() + 2, DrawKeyBadge.size() + 2, OUTLINE_BLOCK);
        }
        context.method_27534(this.field_22793, this.field_22785,
                this.field_22789 / 2, 14, 0xFFFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43471("screen.mo_mana.hud_editor.hint"),
                this.field_22789 / 2, 28, 0xFFA0A0A0);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the bar itself can be grabbed.
        if (button == 0 && overBar(mouseX, mouseY)) {
            this.dragging = true;
            // Offset of the grab point within the bar, so dragging does not snap the bar's corner
            // to the cursor.
            this.grabOffsetX = mouseX - ManaHudOverlay.originX(this.field_22789);
            this.grabOffsetY = mouseY - ManaHudOverlay.originY(this.field_22790);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (this.dragging) {
            // Position is not clamped here; range limits, if any, belong to
            // ManaHudConfig.setPosition.
            moveTo(mouseX - this.grabOffsetX, mouseY - this.grabOffsetY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (this.dragging && button == 0) {
            this.dragging = false;
            // Save on drop, not on every drag frame.
            ManaHudConfig.save();
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Arrow keys nudge the bar by a pixel and save; other keys fall through.
        int dx = keyCode == 263 ? -1 : keyCode == 262 ? 1 : 0;
        int dy = keyCode == 265 ? -1 : keyCode == 264 ? 1 : 0;
        if (dx != 0 || dy != 0) {
            // Nudges go through moveTo so they are stored as the same fraction the drag uses.
            moveTo(ManaHudOverlay.originX(this.field_22789) + dx,
                    ManaHudOverlay.originY(this.field_22790) + dy);
            ManaHudConfig.save();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private boolean overBar(double mouseX, double mouseY) {
        int barX = ManaHudOverlay.originX(this.field_22789);
        int barY = ManaHudOverlay.originY(this.field_22790);
        // Half-open bounds: the right and bottom edge pixels lie outside the bar.
        return mouseX >= barX && mouseX < barX + ManaHudOverlay.barWidth()
                && mouseY >= barY && mouseY < barY + ManaHudOverlay.barHeight();
    }

    private void moveTo(double pixelX, double pixelY) {
        // Stored position is a fraction of free travel, the inverse of ManaHudOverlay.originX;
        // Math.max(1, ...) avoids division by zero when the screen is no wider than the bar.
        int movableWidth = Math.max(1, this.field_22789 - ManaHudOverlay.barWidth());
        int movableHeight = Math.max(1, this.field_22790 - ManaHudOverlay.barHeight());
        ManaHudConfig.setPosition(pixelX / movableWidth, pixelY / movableHeight);
    }
}
