package dev.solbevan.mo_mana.client.hud;

import dev.solbevan.mo_mana.casting.CastStage;
import dev.solbevan.mo_mana.casting.CastingPose;
import dev.solbevan.mo_mana.client.render.CastingCircleRenderer;
import dev.solbevan.mo_mana.client.screen.MagicCircleRenderer;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.network.CastCircleFlashS2CPayload;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * The client side of live-cast circle broadcasting: {@link CastCircleFlashS2CPayload}
 * puts a circle on screen for the renderer to fade in and out. Frames with no flash
 * active skip the render entirely.
 */
public final class CastCircleFlash {
    private static final long FADE_IN_MS = 60L;
    private static final long FADE_OUT_MS = 440L;
    private static final float PEAK_ALPHA = 0.6f;

    private static CastingPose circle;
    private static long startedAt;

    private CastCircleFlash() {
    }

    /**
     * Store a flash as a circle pose for the renderer.
     */
    public static void accept(CastCircleFlashS2CPayload payload) {
        ManipulationTier[] tiers = ManipulationTier.values();
        // Clamp so a bad ordinal cannot index out of range.
        ManipulationTier tier = tiers[Math.max(0, Math.min(payload.tier(), tiers.length - 1))];
        // Stage IDLE and the flag true are passed as shown; only rune, tier and seed vary per
        // flash.
        circle = new CastingPose(CastStage.IDLE, true, payload.rune(), tier, payload.seed());
        startedAt = class_156.method_658();
    }

    /** Drop any active flash. */
    public static void clear() {
        circle = null;
    }

    public static void render(class_332 context, float tickDelta) {
        // Read the field once so a clear() during this frame cannot null it between the check and
        // use.
        CastingPose flash = circle;
        if (flash == null) {
            return;
        }
        long elapsed = class_156.method_658() - startedAt;
        // A flash lives 500 ms in all: 60 ms rising to full, then 440 ms falling; past that it is
        // dropped here rather than by a timer.
        if (elapsed >= FADE_IN_MS + FADE_OUT_MS) {
            clear();
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null
                || client.field_1690.field_1842) {
            // Returning before clear() means a flash that outlives a hidden HUD still expires on
            // the next visible frame.
            return; // Nobody to show it to; keep the timer running though.
        }

        float alpha = opacity(elapsed) * PEAK_ALPHA;
        // Near-zero alpha at either end of the envelope skips the draw call entirely.
        if (alpha <= 0.005f) {
            return;
        }

        int screenWidth = context.method_51421();
        int screenHeight = context.method_51443();
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;
        // Sized to nearly fill the shorter screen edge.
        int size = Math.round(Math.min(screenWidth, screenHeight) * 0.9f);
        MagicCircleRenderer.flash(context, flash.seed(), centerX, centerY, size,
                CastingCircleRenderer.colourOf(flash), alpha,
                CastingCircleRenderer.rotation(client.field_1724.field_6012 + tickDelta));
    }

    /** Opacity envelope of a flash {@code elapsedMs} old: fade in, then out. */
    static float opacity(long elapsedMs) {
        if (elapsedMs < 0 || elapsedMs >= FADE_IN_MS + FADE_OUT_MS) {
            return 0f;
        }
        // Example: at 30 ms, t = 0.5 and smoothstep gives 0.5; at 280 ms the fade-out t is 0.5, so
        // opacity is 0.5 again.
        return elapsedMs <= FADE_IN_MS
                ? smoothstep(elapsedMs / (float) FADE_IN_MS)
                : 1f - smoothstep((elapsedMs - FADE_IN_MS) / (float) FADE_OUT_MS);
    }

    private static float smoothstep(float t) {
        // Cubic ease with zero slope at t = 0 and t = 1; only meaningful for t in [0, 1], which
        // opacity() guarantees.
        return t * t * (3f - 2f * t);
    }
}
