package dev.solbevan.mo_mana.client.hud;

import dev.solbevan.mo_mana.client.ClientCastingManager;
import dev.solbevan.mo_mana.client.ClientPreparedSpell;
import dev.solbevan.mo_mana.client.MoManaKeybinds;
import dev.solbevan.mo_mana.client.screen.MagicCircleRenderer;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * The spinning trigger badge — a mini magic circle beside the mana bar, carrying a
 * key's name. Empty-handed it shows the compose key; with a spell prepared and
 * nothing queued it shows a vanilla key binding at double size instead. See
 * {@link ManaHudOverlay} for the bar it sits next to.
 */
public final class DrawKeyBadge {
    private static final int SIZE = 26;
    private static final int GAP = 4;
    /** Share of the badge's diameter the key name may span. */
    private static final float INNER_SHARE = 0.55f;
    private static final float SPIN = 4f;

    private static final int CIRCLE_COLOR = 0x8FC4F0;
    private static final float CIRCLE_ALPHA = 0.85f;
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private DrawKeyBadge() {
    }

    /** Whether the badge is on screen at all: enabled, compose key bound, and not composing. */
    public static boolean visible() {
        return ManaHudConfig.get().showDrawKeyBadge
                && !MoManaKeybinds.COMPOSE.method_1415()
                && !ClientCastingManager.isComposing();
    }

    /** Diameter of the spinning circle — used by the editor to draw its outline. */
    public static int size() {
        return SIZE;
    }

    /** X position: flush left of the bar, flipping to the right near the screen's left edge. */
    public static int x(int barX) {
        int left = barX - GAP - SIZE;
        // Flips right only when the left slot would start off-screen (negative x).
        return left >= 0 ? left : barX + ManaHudOverlay.barWidth() + GAP;
    }

    /** Y position: vertically centred on the bar. */
    public static int y(int barY) {
        // Integer division: with the 28 px bar and 26 px badge the offset is 1.
        return barY + (ManaHudOverlay.barHeight() - SIZE) / 2;
    }

    public static void render(class_332 context, class_310 client, int barX, int barY) {
        if (!visible()) {
            return;
        }
        int centerX = x(barX) + SIZE / 2;
        int centerY = y(barY) + SIZE / 2;
        // Wall-clock spin: continuous across menus and worlds.
        float rotation = (class_156.method_658() % 360_000L) / 1000.0f * SPIN;

        boolean holding = ClientPreparedSpell.isPresent();
        boolean queueing = ClientCastingManager.queueRequested();

        // Holding a prepared spell tints the badge red.
        MagicCircleRenderer.badge(context, centerX, centerY, SIZE,
                holding ? 0xFF5555 : CIRCLE_COLOR, CIRCLE_ALPHA, rotation);

        // With a spell held and nothing queued, the vanilla binding replaces the compose key.
        class_2561 key = holding && !queueing
                ? client.field_1690.field_1832.method_16007()
                : MoManaKeybinds.COMPOSE.method_16007();
        int textWidth = client.field_1772.method_27525(key);
        // Scale shrinks wide key names to 55% of the badge (about 14 px) but never enlarges;
        // Math.max guards a zero-width name.
        float fit = Math.min(1.0f, INNER_SHARE * SIZE / Math.max(1, textWidth));
        // The held spell's key reads at double size.
        if (holding && !queueing) {
            // Doubling happens after the fit clamp, so the held key can exceed the inner share; a
            // 20 px name fits to 0.715 and then draws at 1.43.
            fit *= 2.0f;
        }

        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        // Queued: the key rides above the centre and "queue" answers beneath —
        // two lines, nothing is squeezed.
        matrices.method_46416(centerX, centerY - (queueing ? 3 : 0), 0);
        matrices.method_22905(fit, fit, 1.0f);
        // Drawn at the translated origin, so offsets of half the text width and height centre it
        // on the badge.
        context.method_27535(client.field_1772, key, -textWidth / 2, -client.field_1772.field_2000 / 2, TEXT_COLOR);
        matrices.method_22909();

        if (queueing) {
            class_2561 label = class_2561.method_43471("hud.mo_mana.queue");
            int labelWidth = client.field_1772.method_27525(label);
            float labelFit = Math.min(0.55f,
                    19.5f / Math.max(1, labelWidth));
            matrices.method_22903();
            matrices.method_46416(centerX, centerY + 3, 0);
            matrices.method_22905(labelFit, labelFit, 1.0f);
            context.method_27535(client.field_1772, label, -labelWidth / 2, 0, TEXT_COLOR);
            matrices.method_22909();
        }
    }
}
