/*
 * Hooks the after-translucent world render stage and, on each frame, walks every pose that
 * ClientCastingPoses holds. It resolves each key as an entity id in the client level and draws a
 * spinning, glossed, textured square for each living caster it finds. The pose's underfoot flag
 * picks the placement: flat on the ground cover at the feet, or upright at chest height ahead
 * along body yaw. Texture and gloss come from the pose seed, and the tint comes from the pose's
 * rune and tier.
 */
package dev.solbevan.mo_mana.client.render;

import dev.solbevan.mo_mana.casting.CastingPose;
import dev.solbevan.mo_mana.client.ClientCastingPoses;
import dev.solbevan.mo_mana.client.screen.MagicCircleRenderer;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;

import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_156;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * The magic circle each caster draws, from poses delivered to the client.
 * Two styles from one renderer: a surface circle at the caster's feet, and
 * an upright circle standing in front of the caster.
 */
public final class CastingCircleRenderer {
    /**
     * This tint is used both when the pose carries no rune and when its rune id is not in the
     * registry.
     */
    private static final int NEUTRAL = 0x8899FF;
    /**
     * The front circle sits this far ahead of the caster along body yaw and FRONT_HEIGHT above the
     * feet. The two sizes are the full edge lengths of the square, which quad halves.
     */
    private static final double FRONT_DISTANCE = 0.85D;
    private static final double FRONT_HEIGHT = 1.10D;
    private static final float FRONT_SIZE = 1.15F;
    private static final double UNDERFOOT_LIFT = 0.04D;
    private static final float UNDERFOOT_SIZE = 1.5F;
    /**
     * At 0.9 degrees per tick, one full turn takes 400 ticks.
     */
    private static final float DEGREES_PER_TICK = 0.9F;

    private CastingCircleRenderer() {
    }

    public static void register() {
        WorldRenderHook.AFTER_TRANSLUCENT.register(context -> {
            class_310 minecraft = class_310.method_1551();
            class_638 level = minecraft.field_1687;
            class_4597 consumers = context.consumers();
            class_4587 matrices = context.matrices();
            Map<Integer, CastingPose> poses = ClientCastingPoses.all();
            // Nothing is drawn without a level, buffers, matrices or at least one pose.
            if (level == null || consumers == null || matrices == null || poses.isEmpty()) return;

            class_243 camera = context.camera().method_19326();
            float partial = context.tickDelta();
            for (Map.Entry<Integer, CastingPose> entry : poses.entrySet()) {
                // Pose keys are entity ids. Ids that resolve to nothing or to a non-living entity
                // are skipped.
                class_1297 entity = level.method_8469(entry.getKey());
                if (!(entity instanceof class_1309 caster)) continue;
                // The caster's own front circle is hidden in first person;
                // the underfoot circle is always drawn.
                if (caster == minecraft.field_1724 && minecraft.field_1690.method_31044().method_31034()
                        && !entry.getValue().underfoot()) continue;
                draw(level, consumers, matrices, camera, caster, entry.getValue(), partial);
            }
        });
    }

    private static void draw(class_638 level, class_4597 consumers, class_4587 matrices, class_243 camera,
                             class_1309 player, CastingPose pose, float partial) {
        // Because the texture is chosen from the pose seed, the same pose keeps the same texture
        // on every frame.
        class_2960 texture = MagicCircleRenderer.pick(pose.seed());
        int rgb = colourOf(pose);
        // The age counter advances per tick and is interpolated by partial
        // tick, so the spin stays smooth between ticks.
        float spin = rotation(player.field_6012 + partial);
        // Wall-clock milliseconds drive the gloss pulse and sweep, separately from the tick-based
        // spin.
        long timeMs = class_156.method_658();
        // Each coordinate blends two of the caster's position values by the partial tick, so the
        // circle follows the caster smoothly.
        double x = class_3532.method_16436(partial, player.field_6014, player.method_23317());
        double y = class_3532.method_16436(partial, player.field_6036, player.method_23318());
        double z = class_3532.method_16436(partial, player.field_5969, player.method_23321());
        // Light is sampled half a block above the feet rather than at the feet block.
        int light = class_761.method_23794(level, class_2338.method_49637(x, y + 0.5D, z));
        class_4588 buffer = consumers.getBuffer(class_1921.method_23689(texture));

        // The push is paired with the pop at the end of draw, so these translations and rotations
        // do not leak into later rendering.
        matrices.method_22903();
        if (pose.underfoot()) {
            // Lay the quad flat on the ground cover and spin it about the
            // surface normal.
            matrices.method_22904(x - camera.field_1352, underfootY(level, x, y, z) - camera.field_1351,
                    z - camera.field_1350);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0F));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(spin));
            quad(buffer, matrices, UNDERFOOT_SIZE, rgb, 0.85F, light, timeMs, pose.seed());
        } else {
            float yaw = class_3532.method_17821(partial, player.field_6220, player.field_6283);
            double radians = Math.toRadians(yaw);
            // Yaw 0 puts the circle at +0.85 on z, and yaw 90 puts it at -0.85 on x.
            double forwardX = -Math.sin(radians) * FRONT_DISTANCE;
            double forwardZ = Math.cos(radians) * FRONT_DISTANCE;
            matrices.method_22904(x + forwardX - camera.field_1352, y + FRONT_HEIGHT - camera.field_1351,
                    z + forwardZ - camera.field_1350);
            // Turn the quad to the caster's body yaw so it stands upright in
            // front of them.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-yaw));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(spin));
            quad(buffer, matrices, FRONT_SIZE, rgb, 0.9F, light, timeMs, pose.seed());
        }
        matrices.method_22909();
    }

    /**
     * Height of the underfoot circle: the ground cover height at the caster's
     * column above the feet, plus a small lift.
     */
    private static double underfootY(class_638 level, double x, double y, double z) {
        // The ground cover is looked up in the block column found by flooring x and z, given the
        // caster's y.
        double cover = GroundFieldVisual.coverHeight(level, class_3532.method_15357(x), class_3532.method_15357(z), y);
        return y + cover + UNDERFOOT_LIFT;
    }

    /** The circle's tint: the rune's colour, or neutral when there is no known rune. */
    public static int colourOf(CastingPose pose) {
        if (pose.rune() == null) return NEUTRAL;
        RuneDefinition rune = RuneDefinitionRegistry.get(pose.rune());
        // The colour comes from the rune definition for the pose's tier.
        return rune == null ? NEUTRAL : rune.color(pose.tier());
    }

    /** The circle's z-spin in degrees after the given number of ticks. */
    public static float rotation(float ageTicks) {
        return ageTicks * DEGREES_PER_TICK;
    }

    private static void quad(class_4588 buffer, class_4587 matrices, float size, int rgb, float alpha, int light,
             long timeMs, long seed) {
        // The square is cut into 24 vertical slices so the gloss sweep can vary across its width.
        // Each slice is emitted twice with reversed corner order, so it shows from both faces.
        Matrix4f model = matrices.method_23760().method_23761();
        float half = size * 0.5F;
        int slices = 24;
        float pulse = CircleGloss.pulse(timeMs, seed);
        for (int i = 0; i < slices; i++) {
            float u0 = i / (float) slices;
            float u1 = (i + 1) / (float) slices;
            float x0 = -half + size * u0;
            float x1 = -half + size * u1;
            // Each slice edge gets its own tint factor of 0.65 * (pulse + sweep). The left and
            // right colours therefore differ and blend across the slice.
            int left = CircleGloss.tint(rgb, 0.65F * (pulse + CircleGloss.sweep(u0, timeMs, seed)));
            int right = CircleGloss.tint(rgb, 0.65F * (pulse + CircleGloss.sweep(u1, timeMs, seed)));
            glossCorner(buffer, model, x0, -half, u0, 0.0F, left, alpha, light);
            glossCorner(buffer, model, x0, half, u0, 1.0F, left, alpha, light);
            glossCorner(buffer, model, x1, half, u1, 1.0F, right, alpha, light);
            glossCorner(buffer, model, x1, -half, u1, 0.0F, right, alpha, light);
            glossCorner(buffer, model, x1, -half, u1, 0.0F, right, alpha, light);
            glossCorner(buffer, model, x1, half, u1, 1.0F, right, alpha, light);
            glossCorner(buffer, model, x0, half, u0, 1.0F, left, alpha, light);
            glossCorner(buffer, model, x0, -half, u0, 0.0F, left, alpha, light);
        }
    }

    private static void glossCorner(class_4588 buffer, Matrix4f model, float x, float y, float u, float v,
                             int rgb, float alpha, int light) {
        // The packed 0xRRGGBB is unpacked into 0..1 floats. NEUTRAL 0x8899FF, for example, becomes
        // about 0.53, 0.60 and 1.0.
        corner(buffer, model, x, y, u, v, ((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F,
            (rgb & 0xFF) / 255.0F, alpha, light);
    }

    private static void corner(class_4588 buffer, Matrix4f model, float x, float y, float u, float v,
                               float r, float g, float b, float alpha, int light) {
        // Every corner uses the normal (0, 0, 1) in the quad's local space and the overlay
        // constant field_21444.
        buffer.method_22918(model, x, y, 0.0F).method_22915(r, g, b, alpha).method_22913(u, v)
            .method_22922(class_4608.field_21444).method_60803(light).method_22914(0.0F, 0.0F, 1.0F);
    }
}
