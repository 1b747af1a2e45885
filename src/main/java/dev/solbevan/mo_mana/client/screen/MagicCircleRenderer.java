package dev.solbevan.mo_mana.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.client.render.CircleGloss;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Draws tinted, rotating magic-circle textures. Each ring is drawn as a base
 * tinted plate, a pulsing highlight plate from {@link CircleGloss}, and a
 * sliced highlight sweep across the texture's columns.
 */
public final class MagicCircleRenderer {

    private static final List<class_2960> CIRCLES = List.of(
            circle("ancient_256"),
            circle("astral_256"),
            circle("graph_256"),
            circle("grate_256"),
            circle("tech_256"));

    private static final int TEXTURE_SIZE = 256;
    private static final float IDLE_SPIN = 6.0f;    // deg/sec — outer ring
    private static final float INNER_SPIN = -11.0f; // deg/sec — inner ring, opposite direction
    public static final float INTRO_SECONDS = 0.55f;
    private static final float INTRO_SWEEP = 150.0f; // degrees the circle spins out over
    private static final float INTRO_SCALE = 1.7f;   // starting size, eased down to 1

    private MagicCircleRenderer() {
    }

    private static class_2960 circle(String name) {
        return MoMana.id("textures/gui/magic_circles/" + name + ".png");
    }

    /** Picks a circle design deterministically from the seed. */
    public static class_2960 pick(long seed) {
        // floorMod keeps the index in 0..size-1 even when the mixed value is negative.
        int index = (int) Math.floorMod(mix(seed), (long) CIRCLES.size());
        return CIRCLES.get(index);
    }

    /** Picks the inner ring's circle from the same seed, avoiding the outer ring's design. */
    public static class_2960 pickInner(long seed) {
        // A different input to the mixer, derived from the same seed, so both rings stay stable
        // per seed but usually differ.
        int index = (int) Math.floorMod(mix(seed * 31L + 17L), (long) CIRCLES.size());
        class_2960 inner = CIRCLES.get(index);
        // Never the same design as the outer ring if we can avoid it.
        if (inner.equals(pick(seed))) {
            // Stepping one index always gives a different design because the list holds five
            // distinct entries.
            return CIRCLES.get((index + 1) % CIRCLES.size());
        }
        return inner;
    }

    /**
     * Renders a tinted two-ring seal. Over the first {@link #INTRO_SECONDS} it fades
     * in, shrinks from an enlarged size and unwinds extra rotation, then settles into
     * slow opposite-direction rotation; {@code rgb} tints both rings.
     */
    public static void render(class_332 graphics, long seed, int centerX, int centerY, int size,
                              int rgb, float opacity, float ageSeconds) {
        // One ease-out curve drives the whole materialisation.
        float t = class_3532.method_15363(ageSeconds / INTRO_SECONDS, 0.0f, 1.0f);
        // Cubic ease-out: t = 0.5 gives 1 - 0.125 = 0.875, so most of the intro happens early.
        float intro = 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);
        float alpha = intro * opacity;
        // Skips every draw call while the seal is effectively invisible, including age zero where
        // intro is 0.
        if (alpha <= 0.005f) {
            return;
        }
        // The seal starts oversized and eases down to its normal size.
        float scale = class_3532.method_16439(intro, INTRO_SCALE, 1.0f);

        // Extra rotation that unwinds to nothing during the intro. Applied with
        // opposite signs so the two rings stay counter-rotating.
        float introSpin = (1.0f - intro) * INTRO_SWEEP;

        // Blending must be enabled for the tint alpha to fade the rings; it is disabled again at
        // the end.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // One clock read shared by every glint, so the whole circle glints as a unit.
        long now = class_156.method_658();
        // Outer ring, then a smaller, fainter inner ring spinning the other way.
        ring(graphics, pick(seed), centerX, centerY, size, rgb, alpha, scale,
                ageSeconds * IDLE_SPIN + introSpin, now, seed);
        // Inner ring is 62% of the size at 65% of the alpha; with size 200 it is drawn at 124.
        ring(graphics, pickInner(seed), centerX, centerY, (int) (size * 0.62f), rgb, alpha * 0.65f, scale,
                ageSeconds * INNER_SPIN - introSpin, now, seed);
        // Resets the shader colour to white so later GUI draws are not tinted by the last ring.
        graphics.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    /**
     * Draws the seed's outer ring once at full size and a fixed rotation, with one
     * shared alpha; the caller owns the fade.
     */
    public static void flash(class_332 graphics, long seed, int centerX, int centerY, int size,
                             int rgb, float alpha, float degrees) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        ring(graphics, pick(seed), centerX, centerY, size, rgb, alpha, 1.0f,
                degrees, class_156.method_658(), seed);
        graphics.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    // ----------------------------------------------------------------- badge seal

    /** The circle texture drawn under badges. */
    public static class_2960 badgeCircle() {
        return circle("ancient_256");
    }

    /**
     * Renders the badge seal: the tinted base plate plus the pulsing highlight
     * plate, without the sliced highlight sweep.
     */
    public static void badge(class_332 graphics, int centerX, int centerY, int size,
                             int rgb, float alpha, float degrees) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        class_2960 texture = badgeCircle();
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        place(pose, centerX, centerY, size, 1.0f, degrees);
        tint(graphics, rgb, alpha);
        plate(graphics, texture);
        // Uses seed 0 for the pulse, so every badge pulses in step.
        tint(graphics, CircleGloss.tint(rgb, 0.65f), alpha * CircleGloss.pulse(class_156.method_658(), 0L));
        plate(graphics, texture);
        pose.method_22909();
        graphics.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    /** Positions the matrix at the circle's center, rotation and scale (shared pivot logic). */
    private static void place(class_4587 pose, int centerX, int centerY, int size, float scale, float degrees) {
        // Moves to the center, rotates there, scales, then shifts by half the texture so the
        // rotation pivots on the texture's middle; changing the order moves the pivot.
        pose.method_46416(centerX, centerY, 0.0f);
        pose.method_22907(class_7833.field_40718.rotationDegrees(degrees));
        // For size 128 the factor is 0.5 times the intro scale.
        float factor = (size / (float) TEXTURE_SIZE) * scale;
        pose.method_22905(factor, factor, 1.0f);
        pose.method_46416(-TEXTURE_SIZE / 2.0f, -TEXTURE_SIZE / 2.0f, 0.0f);
    }

    private static void plate(class_332 graphics, class_2960 texture) {
        graphics.method_25290(texture, 0, 0, 0.0f, 0.0f,
                TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
    }

    private static void tint(class_332 graphics, int rgb, float alpha) {
        // Takes bits 16-23, 8-15 and 0-7 of rgb as red, green and blue; alpha is clamped to 0..1.
        graphics.method_51422(((rgb >> 16) & 0xFF) / 255.0f, ((rgb >> 8) & 0xFF) / 255.0f,
                (rgb & 0xFF) / 255.0f, class_3532.method_15363(alpha, 0.0f, 1.0f));
    }

    private static void ring(class_332 graphics, class_2960 texture, int centerX, int centerY, int size,
                             int rgb, float alpha, float scale, float degrees, long renderTime, long seed) {
        class_4587 pose = graphics.method_51448();
        // Push and pop bracket the transform so each ring starts from the caller's matrix.
        pose.method_22903();
        place(pose, centerX, centerY, size, scale, degrees);

        // Layer 1: the tinted base plate.
        tint(graphics, rgb, alpha);
        plate(graphics, texture);

        // Layer 2: a pulsing highlight over the whole circle, then a highlight
        // sweep drawn column slice by column slice.
        int highlight = CircleGloss.tint(rgb, 0.65f);
        tint(graphics, highlight, alpha * CircleGloss.pulse(renderTime, seed));
        plate(graphics, texture);
        int slices = 24;
        for (int i = 0; i < slices; i++) {
            // Samples each slice at its middle, 0.5/24 for the first slice.
            float sample = (i + 0.5f) / slices;
            float glint = CircleGloss.sweep(sample, renderTime, seed);
            if (glint <= 0.005f) {
                continue;
            }
            // Integer division spreads the 256 columns over 24 slices without gaps: slice 0 covers
            // 0..10, slice 1 covers 10..21.
            int sx = i * TEXTURE_SIZE / slices;
            int right = (i + 1) * TEXTURE_SIZE / slices;
            tint(graphics, highlight, alpha * glint);
            graphics.method_25290(texture, sx, 0, sx, 0.0f,
                    right - sx, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
        }

        pose.method_22909();
    }

    /** Cheap 64-bit bit mixer for picking a design index. */
    private static long mix(long value) {
        long x = value * 0x9E3779B97F4A7C15L;
        x ^= (x >>> 29);
        x *= 0xBF58476D1CE4E5B9L;
        return x ^ (x >>> 32);
    }
}
