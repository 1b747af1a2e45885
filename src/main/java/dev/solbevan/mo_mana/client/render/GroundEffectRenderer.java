/*
 * Hooks into WorldRenderHook.AFTER_TRANSLUCENT and, each frame, draws every field that
 * GroundEffects.fields returns for the current world: one quad per cell on its surface, and a
 * second, drifting layer about five blocks above when the field has a cloud. register builds the
 * per-frame listener. drawGround and drawCloud work out each cell's position, fade and light, then
 * pass it to quad. quad makes it camera-relative, shades its four corners and writes it twice
 * through emit, once in each winding. Fade and height come from GroundFieldVisual.
 */
package dev.solbevan.mo_mana.client.render;

import dev.solbevan.mo_mana.ground.GroundEffects;
import dev.solbevan.mo_mana.ground.GroundField;

import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_761;

/**
 * Draws every {@linkplain GroundField ground field}, and its cloud if it has one, as flat white-textured quads.
 */
public final class GroundEffectRenderer {

    /**
     * One texture serves both ground and cloud quads, so a single buffer from getBuffer covers the
     * whole frame.
     */
    private static final class_2960 WHITE = class_2960.method_60656("textures/misc/white.png");
    /**
     * Shrinks each ground quad by this much on every side, so a cell is drawn 0.96 blocks wide and
     * neighbouring cells leave a thin gap.
     */
    private static final double GROUND_INSET = 0.02;
    /**
     * Passed to quad as a negative inset, so each cloud quad grows by 0.25 on every side: 1.5
     * blocks across, overlapping each neighbour by half a block.
     */
    private static final double CLOUD_OVERHANG = 0.25;
    /**
     * At 0.006 per tick the cloud slides 0.12 blocks along x per 20 ticks of field age, and the
     * offset keeps growing for as long as the cloud is drawn.
     */
    private static final double CLOUD_DRIFT = 0.006; // blocks per tick

    private GroundEffectRenderer() {
    }

    /**
     * Attaches the per-frame drawing listener; nothing is drawn until this has run.
     */
    public static void register() {
        WorldRenderHook.AFTER_TRANSLUCENT.register(context -> {
            final var client = class_310.method_1551();
            final var world = client.field_1687;
            final var consumers = context.consumers();
            // Returns before touching any field when no world is loaded or the frame carries no
            // buffer source.
            if (world == null || consumers == null) return;

            final var fields = GroundEffects.fields(world);
            if (fields.isEmpty()) return;

            final var camera = context.camera().method_19326();
            final var buffer = consumers.getBuffer(class_1921.method_23689(WHITE));
            final var matrices = context.matrices();
            // This check comes after the buffer is fetched; with no matrix stack nothing is
            // emitted.
            if (matrices == null) return;
            // The copy is taken while holding the list's monitor, so code that locks the same list
            // cannot change it mid-copy; drawing then walks the copy.
            synchronized (fields) {
                for (final var field : List.copyOf(fields)) {
                    // Fractional age in ticks: world.method_8510() minus startTick plus tickDelta,
                    // so fades and drift move between ticks. Example: 1050 - 1000 + 0.4 gives
                    // 50.4.
                    final double age = world.method_8510() - field.startTick() + context.tickDelta();
                    drawGround(world, buffer, matrices, camera, field, age);
                    if (field.cloud() != null) drawCloud(world, buffer, matrices, camera, field, age);
                }
            }
        });
    }

    private static void drawGround(class_638 world, class_4588 buffer, class_4587 matrices,
                                   class_243 camera, GroundField field, double age) {
        final int rgb = field.type().color();
        for (final var cell : field.cells()) {
            final float alpha = GroundFieldVisual.cellAlpha(field, cell, age);
            // cellAlpha returns 0 before a cell arrives and after it has faded, and anything at or
            // below 0.01 is skipped rather than written as an invisible quad.
            if (alpha <= 0.01F) continue;
            final int worldX = field.origin().method_10263() + cell.dx();
            final int worldZ = field.origin().method_10260() + cell.dz();
            final double y = GroundFieldVisual.renderY(world, field, cell);
            // Light is sampled one block above the floored render height, in the space the quad
            // lies on rather than inside the ground: y 64.08 samples block 65.
            final int light = class_761.method_23794(world,
                    new class_2338(worldX, (int) Math.floor(y) + 1, worldZ));
            quad(buffer, matrices, camera, field, worldX, worldZ, y, GROUND_INSET, rgb, alpha, light);
        }
    }

    private static void drawCloud(class_638 world, class_4588 buffer, class_4587 matrices,
                                  class_243 camera, GroundField field, double age) {
        final var cloud = field.cloud();
        final float alpha = GroundFieldVisual.cloudAlpha(field, age);
        // cloudAlpha is already zero with no cloud, before age 0 and after cloudDurationTicks, so
        // this one test covers all of those.
        if (cloud == null || alpha <= 0.01F) return;
        final double drift = age * CLOUD_DRIFT;
        for (final var cell : field.cells()) {
            final int worldX = field.origin().method_10263() + cell.dx();
            final int worldZ = field.origin().method_10260() + cell.dz();
            // Origin y plus the cell's surface offset plus five blocks, bobbing by at most 0.25 on
            // a sine whose phase depends on dx and dz, so cells rise and fall out of step.
            // Example: age 100, dx 1, dz 2 gives sin(113 * 0.03), about -0.25, so the cell sits
            // about 0.06 below the five-block mark.
            final double y = field.origin().method_10264() + cell.surfaceYOffset()
                    + 5.0 + Math.sin((age + cell.dx() * 3 + cell.dz() * 5) * 0.03) * 0.25;
            final int light = class_761.method_23794(world,
                    new class_2338(worldX, (int) Math.floor(y), worldZ));
            // drawn overhanging: the wisp is wider than the ground it shades
            quad(buffer, matrices, camera, field, worldX + drift, worldZ, y,
                    -CLOUD_OVERHANG, cloud.color(), alpha, light);
        }
    }

    /**
     * Corners are made camera-relative before emitting; a positive inset pulls them in and a
     * negative one pushes them out.
     */
    private static void quad(class_4588 buffer, class_4587 matrices, class_243 camera,
                             GroundField field, double worldX, double worldZ, double y, double inset,
                             int rgb, float alpha, int light) {
        final double x0 = worldX + inset - camera.field_1352;
        final double x1 = worldX + 1.0 - inset - camera.field_1352;
        final double z0 = worldZ + inset - camera.field_1350;
        final double z1 = worldZ + 1.0 - inset - camera.field_1350;
        final double yy = y - camera.field_1351;
        // the shade varies per corner
        final int cx = (int) Math.floor(worldX);
        final int cz = (int) Math.floor(worldZ);
        // Each shade depends only on the integer corner and the field type, so touching cells get
        // the same value at a shared corner.
        final float s00 = GroundFieldVisual.cornerShade(field, cx, cz);
        final float s01 = GroundFieldVisual.cornerShade(field, cx, cz + 1);
        final float s11 = GroundFieldVisual.cornerShade(field, cx + 1, cz + 1);
        final float s10 = GroundFieldVisual.cornerShade(field, cx + 1, cz);

        final var entry = matrices.method_23760();
        // Unpacks 0xRRGGBB; any bits above the low 24 are dropped.
        final int r = (rgb >> 16) & 0xFF;
        final int g = (rgb >> 8) & 0xFF;
        final int b = rgb & 0xFF;
        // Each vertex's alpha is the cell alpha times its corner shade, e.g. 0.6 * 0.72 = 0.432,
        // which emit turns into 110.
        emit(buffer, entry, x0, yy, z0, 0.0F, 0.0F, r, g, b, alpha * s00, light);
        emit(buffer, entry, x0, yy, z1, 0.0F, 1.0F, r, g, b, alpha * s01, light);
        emit(buffer, entry, x1, yy, z1, 1.0F, 1.0F, r, g, b, alpha * s11, light);
        emit(buffer, entry, x1, yy, z0, 1.0F, 0.0F, r, g, b, alpha * s10, light);
        // the reverse winding, so the quad reads from above as well as below
        emit(buffer, entry, x1, yy, z0, 1.0F, 0.0F, r, g, b, alpha * s10, light);
        emit(buffer, entry, x1, yy, z1, 1.0F, 1.0F, r, g, b, alpha * s11, light);
        emit(buffer, entry, x0, yy, z1, 0.0F, 1.0F, r, g, b, alpha * s01, light);
        emit(buffer, entry, x0, yy, z0, 0.0F, 0.0F, r, g, b, alpha * s00, light);
    }

    /**
     * Writes one vertex through the matrix entry: position, then colour with alpha clamped to 0..1
     * and scaled to 0..255, texture coordinates, overlay class_4608.field_21444, the given light,
     * and an upward normal shared by both windings.
     */
    private static void emit(class_4588 buffer, class_4587.class_4665 entry, double x, double y, double z,
                             float u, float v, int r, int g, int b, float alpha, int light) {
        buffer.method_56824(entry, (float) x, (float) y, (float) z)
                .method_1336(r, g, b, (int) (Math.min(1.0F, Math.max(0.0F, alpha)) * 255.0F))
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(entry, 0.0F, 1.0F, 0.0F);
    }
}
