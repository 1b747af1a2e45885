/*
 * Draws spell projectiles as glowing, full-bright coloured geometry built vertex by vertex into a
 * buffer fetched with TEXTURE. method_3936 picks one of three paths: a crackling lance is drawn as
 * jittered arcs with the untouched matrix, an annihilator as a beam of crossed quads, and every
 * other projectile is aimed along its direction, scaled by tier and power, and drawn by a shape
 * routine chosen from its manipulation id. The shape routines build on a few primitives (spindle,
 * spike, quad, ribbon, beamCross), which all end in vertex. Every method_22903 on the matrices has
 * a matching method_22909 before the routine returns, so each shape's rotations and scales stay
 * local to it.
 */
package dev.solbevan.mo_mana.client.render;

import dev.solbevan.mo_mana.entity.SpellProjectileEntity;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.spell.CracklingLance;

import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.joml.Matrix4f;

/**
 * The geometry is generated per frame; apart from the constants below, no state is kept between
 * calls.
 */
public final class SpellProjectileRenderer extends class_897<SpellProjectileEntity> {
    /**
     * Vertex colours alone give each shape its hue, since every buffer in this class is fetched
     * with this one texture.
     */
    private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/misc/white.png");
    /**
     * Passed as the light value of every vertex, so the light argument of method_3936 only reaches
     * the superclass call.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;
    /**
     * Jitter passed to CracklingLance.path for the main bolt; branches pass 0.315, which is 0.7
     * times this.
     */
    private static final double MAIN_JITTER = 0.45;

    public SpellProjectileRenderer(class_5617.class_5618 context) {
        super(context);
        // Assigned after super(context), so these zeros replace whatever the superclass
        // constructor set.
        this.field_4673 = 0.0F;
        this.field_4672 = 0.0F;
    }

    @Override
    public boolean method_3933(SpellProjectileEntity entity, class_4604 frustum, double x, double y, double z) {
        // Annihilators and lances return true without consulting the frustum, since their geometry
        // reaches far from the entity (a live beam is 96 units long, a lance 40 by default); other
        // projectiles defer to the superclass test.
        return entity.isAnnihilator() || entity.isCracklingLance() || super.method_3933(entity, frustum, x, y, z);
    }

    @Override
    public void method_3936(SpellProjectileEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertices, int light) {
        // The lance path skips orientAlong and the method_22903 pair: its points are built from
        // the entity's facing vector, so it uses the matrix as handed in.
        if (entity.isCracklingLance()) {
            renderCracklingLance(vertices.getBuffer(class_1921.method_42600(TEXTURE)), matrices.method_23760().method_23761(), entity, tickDelta);
            super.method_3936(entity, yaw, tickDelta, matrices, vertices, light);
            return;
        }
        // Annihilators and embedded projectiles use facing(), while moving ones follow
        // method_18798().
        class_243 direction = entity.isAnnihilator() || entity.isEmbedded() ? entity.facing() : entity.method_18798();
        // A near-zero vector (method_1027 below 1e-6) is replaced by (0,0,1), so the projectile
        // keeps a fixed heading instead of one derived from noise.
        if (direction.method_1027() < 1.0e-6) {
            direction = new class_243(0.0, 0.0, 1.0);
        }
        // Everything up to each method_22909 below is drawn in the oriented frame, where local +Z
        // points along direction.
        matrices.method_22903();
        orientAlong(matrices, direction);

        class_4588 glow = vertices.getBuffer(class_1921.method_42600(TEXTURE));
        // Each early return first calls method_22909 to balance the method_22903 above, then still
        // calls super.method_3936.
        if (entity.isAnnihilator()) {
            renderAnnihilator(glow, matrices.method_23760().method_23761(), entity, tickDelta);
            matrices.method_22909();
            super.method_3936(entity, yaw, tickDelta, matrices, vertices, light);
            return;
        }
        if (entity.isWave()) {
            renderWave(glow, matrices, entity, tickDelta);
            matrices.method_22909();
            super.method_3936(entity, yaw, tickDelta, matrices, vertices, light);
            return;
        }

        int color = entity.color();
        ManipulationTier tier = entity.tier();
        // The switch is exhaustive without a default, so ManipulationTier has exactly I, II and
        // III.
        float tierScale = switch (tier) {
            case I -> 0.72F;
            case II -> 1.0F;
            case III -> 1.32F;
        };
        // Grows with the square root of power and is capped at 1.35: power 4 gives 0.86 + 2 * 0.08
        // = 1.02, and any power above about 37.5 hits the cap; negative power is treated as 0.
        float powerScale = (float) Math.min(1.35, 0.86 + Math.sqrt(Math.max(0.0, entity.power())) * 0.08);
        matrices.method_22905(tierScale * powerScale, tierScale * powerScale, tierScale * powerScale);
        // Degrees of roll: with field_6012 at 10, tickDelta 0.5 and tier II, spin is 10.5 * 8 =
        // 84; tier III turns 1.5 times as fast.
        float spin = (entity.field_6012 + tickDelta) * (tier == ManipulationTier.III ? 12.0F : 8.0F);
        ManaManipulation manipulation = entity.manipulation();
        // A null manipulation falls back to the "project" look, and the default branch also
        // catches any path not listed, so unknown ids render as project too.
        String family = manipulation == null ? "project" : manipulation.id().method_12832();
        switch (family) {
            case "ignite" -> renderIgnite(glow, matrices, color, tier, spin);
            case "extract" -> renderExtract(glow, matrices, color, tier, spin);
            case "destabilize" -> renderDestabilize(glow, matrices, color, tier, spin);
            case "liquefy" -> renderLiquefy(glow, matrices, color, tier, spin);
            case "mobilize" -> renderMobilize(glow, matrices, color, tier, spin);
            case "condense" -> renderCondense(glow, matrices, color, tier, spin);
            default -> renderProject(glow, matrices, color, tier, spin);
        }
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertices, light);
    }

    // ----- The wave: standing across its travel direction -----
    private static void renderWave(class_4588 out, class_4587 matrices, SpellProjectileEntity entity, float tickDelta) {
        // A non-positive width draws nothing and leaves the matrices untouched, which keeps the
        // caller's method_22909 balanced.
        float width = entity.waveWidth();
        if (width <= 0.0F) {
            return;
        }
        int color = entity.color();
        float life = entity.field_6012 + tickDelta;
        // The crest grows linearly over the first 5 units of life and then stays at full height.
        float rise = Math.min(1.0F, life / 5.0F);
        float crest = width * 0.45F * rise;
        // About two slats per unit of width, clamped to 6..24: width 5 gives 10 slats of step 0.5,
        // width 1 gives 6, width 20 gives 24.
        int slats = Math.max(6, Math.min(24, Math.round(width * 2.0F)));
        float step = width / slats;
        Matrix4f matrix = matrices.method_23760().method_23761();

        // Local space: the wave stands along X, its edges leaning toward +Z.
        for (int i = 0; i < slats; i++) {
            // Maps slat centres evenly into -1..1; with 10 slats the first centre is (0.5 / 10) *
            // 2 - 1 = -0.9.
            float across = ((i + 0.5F) / slats) * 2.0F - 1.0F;
            float x = across * width * 0.5F;
            // Parabolic falloff toward the edges: across -0.9 gives 1 - 0.81 * 0.55 = 0.5545, so
            // the edge slats are about 55 percent of the centre height.
            float shoulder = 1.0F - across * across * 0.55F;
            float height = crest * shoulder;
            // Lead is 0 at the centre and grows as shoulder drops, so the ends of the wave sit
            // further along +Z than its middle.
            float lead = (1.0F - shoulder) * width * 0.22F;
            // The phase differs per slat by 0.9 radians, so the ripple runs across the wave
            // instead of lifting it uniformly.
            float ripple = (float) Math.sin(life * 0.55 + i * 0.9) * height * 0.13F;
            // The centre slat is near 150 alpha and the edge slats near 83, matching their height.
            float alpha = 150.0F * shoulder;
            slat(out, matrix, x - step * 0.5F, x + step * 0.5F, lead, height + ripple, color, (int) alpha);
        }
    }

    /**
     * Draws one vertical strip at depth z from the ground (y 0) up to top.
     */
    private static void slat(class_4588 out, Matrix4f matrix, float x0, float x1, float z, float top, int color, int alpha) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        // The bottom edge gets a third of the top alpha, so each slat fades toward its foot.
        int foot = alpha / 3;
        // Double-sided.
        for (int face = 0; face < 2; face++) {
            // The second pass swaps x0 and x1, reversing the winding so the strip is visible from
            // both sides.
            float a = face == 0 ? x0 : x1;
            float c = face == 0 ? x1 : x0;
            vertex(out, matrix, a, 0.0F, z, r, g, b, foot, 0.0F, 0.0F);
            vertex(out, matrix, c, 0.0F, z, r, g, b, foot, 0.0F, 1.0F);
            vertex(out, matrix, c, top, z, r, g, b, alpha, 1.0F, 1.0F);
            vertex(out, matrix, a, top, z, r, g, b, alpha, 1.0F, 0.0F);
        }
    }

    /**
     * Turns +Z of the local frame toward direction: yaw from atan2 of field_1352 over field_1350,
     * then pitch from field_1351 against the horizontal length.
     */
    private static void orientAlong(class_4587 matrices, class_243 direction) {
        double horizontal = Math.sqrt(direction.field_1352 * direction.field_1352 + direction.field_1350 * direction.field_1350);
        // For direction (1, 0, 0) this gives yaw 90 and pitch 0.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.field_1352, direction.field_1350));
        // Pitch is negated when applied; a straight-up direction has horizontal length 0, giving
        // yaw 0 and pitch 90.
        float pitch = (float) Math.toDegrees(Math.atan2(direction.field_1351, horizontal));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yaw));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-pitch));
    }

    /**
     * A rolling core spindle with a paler, longer inner spindle, ringed by angled tongues that
     * trail behind it.
     */
    private static void renderIgnite(class_4588 out, class_4587 matrices, int color, ManipulationTier tier, float spin) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40718.rotationDegrees(spin));
        float bodyRadius = tier == ManipulationTier.I ? 0.18F : 0.29F;
        float bodyLength = tier == ManipulationTier.I ? 0.72F : 0.58F;
        spindle(out, matrices.method_23760().method_23761(), bodyRadius, bodyLength, 7, color, 235);
        spindle(out, matrices.method_23760().method_23761(), bodyRadius * 0.54F, bodyLength * 1.15F, 6, 0xFFF0B0, 245);
        // One tongue more per ordinal step, spread evenly; an ordinal of 1 gives 3 tongues 120
        // degrees apart.
        int tongues = tier.ordinal() + 2;
        for (int i = 0; i < tongues; i++) {
            matrices.method_22903();
            matrices.method_22907(class_7833.field_40718.rotationDegrees(360.0F * i / tongues));
            // Each tongue is pushed out sideways and back along -Z before its own tilt, so it
            // trails the body.
            matrices.method_46416(0.13F + tier.ordinal() * 0.025F, 0.0F, -0.34F);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-16.0F - i * 3.0F));
            spindle(out, matrices.method_23760().method_23761(), 0.075F, 0.42F + tier.ordinal() * 0.18F, 5, 0xFF5B20, 185);
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    /**
     * A four-sided, slowly rolling shard whose length and radius grow with the tier ordinal.
     */
    private static void renderExtract(class_4588 out, class_4587 matrices, int color, ManipulationTier tier, float spin) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40718.rotationDegrees(spin * 0.35F));
        float length = 0.78F + tier.ordinal() * 0.34F;
        spindle(out, matrices.method_23760().method_23761(), 0.13F + tier.ordinal() * 0.035F, length, 4, color, 225);
        spindle(out, matrices.method_23760().method_23761(), 0.055F, length * 1.08F, 4, 0xE8FCFF, 240);
        if (tier != ManipulationTier.I) {
            for (int side : new int[]{-1, 1}) {
                matrices.method_22903();
                matrices.method_46416(side * 0.15F, 0.0F, -0.08F);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(side * 28.0F));
                spindle(out, matrices.method_23760().method_23761(), 0.065F, length * 0.55F, 4, color, 180);
                matrices.method_22909();
            }
        }
        matrices.method_22909();
    }

    /**
     * The fastest-rolling shape (1.8 times spin): a core spindle, a white inner spindle 1.28 times
     * its length, and flat vanes around it.
     */
    private static void renderDestabilize(class_4588 out, class_4587 matrices, int color, ManipulationTier tier, float spin) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40718.rotationDegrees(spin * 1.8F));
        float length = 0.68F + tier.ordinal() * 0.22F;
        spindle(out, matrices.method_23760().method_23761(), 0.17F, length, 6, color, 210);
        spindle(out, matrices.method_23760().method_23761(), 0.07F, length * 1.28F, 6, 0xFFFFFF, 245);
        // Three vanes plus one per ordinal step, evenly spaced around the roll axis.
        int vanes = 3 + tier.ordinal();
        for (int i = 0; i < vanes; i++) {
            matrices.method_22903();
            matrices.method_22907(class_7833.field_40718.rotationDegrees(360.0F * i / vanes));
            plasmaVane(out, matrices.method_23760().method_23761(), 0.25F + tier.ordinal() * 0.045F, length * 0.72F, color, 155);
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    /**
     * A squashed, slow-rolling blob with a pale inner body and, above tier I, droplets that orbit
     * it.
     */
    private static void renderLiquefy(class_4588 out, class_4587 matrices, int color, ManipulationTier tier, float spin) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40718.rotationDegrees(spin * 0.22F));
        // Flattens the blob vertically and stretches it along its travel axis, by more at higher
        // tiers.
        matrices.method_22905(1.04F, 0.88F, 1.18F + tier.ordinal() * 0.08F);
        spindle(out, matrices.method_23760().method_23761(), 0.26F + tier.ordinal() * 0.045F, 0.48F + tier.ordinal() * 0.09F, 8, color, 165);
        // This scale multiplies the one above, so the inner body ends up at 1.04 * 0.58 by 0.88 *
        // 0.58 in cross-section.
        matrices.method_22905(0.58F, 0.58F, 0.72F);
        spindle(out, matrices.method_23760().method_23761(), 0.27F, 0.54F, 7, 0xD7F7FF, 175);
        // Ends the scaled frame before the droplets, so they are neither squashed nor slowed by
        // the body's roll.
        matrices.method_22909();
        if (tier != ManipulationTier.I) {
            // Tier III gets three droplets; tier II gets two.
            int droplets = tier == ManipulationTier.III ? 3 : 2;
            for (int i = 0; i < droplets; i++) {
                matrices.method_22903();
                // The droplets take the full spin, while the body rolls at only 0.22 of it, so
                // they circle visibly around it.
                matrices.method_22907(class_7833.field_40718.rotationDegrees(spin + 360.0F * i / droplets));
                matrices.method_46416(0.31F, 0.0F, -0.18F - i * 0.07F);
                spindle(out, matrices.method_23760().method_23761(), 0.07F, 0.13F, 6, color, 145);
                matrices.method_22909();
            }
        }
    }

    // ----- Condense: a dark spike around a bright core, with ridges along it -----
    private static void renderCondense(class_4588 out, class_4587 matrices, int color, ManipulationTier tier, float spin) {
        // Instead of rolling, the spike wobbles up to 4 degrees about two axes at slightly
        // different rates.
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40714.rotationDegrees((float) Math.sin(spin * 0.05) * 4.0F));
        matrices.method_22907(class_7833.field_40716.rotationDegrees((float) Math.cos(spin * 0.04) * 4.0F));
        float radius = 0.11F + tier.ordinal() * 0.045F;
        float length = 0.85F + tier.ordinal() * 0.35F;
        // Taken once for both spikes; the ridge loop below fetches its own matrix after each
        // rotation.
        Matrix4f matrix = matrices.method_23760().method_23761();
        // The outer spike is darkened to 0.72 and the inner core brightened to 1.25, clamped per
        // channel by darken.
        spike(out, matrix, radius, length, 7, darken(color, 0.72F), 255);
        spike(out, matrix, radius * 0.45F, length * 0.97F, 6, darken(color, 1.25F), 235);

        // Three ridges plus one per ordinal step, each a flat kite in its own rotated plane.
        int ridges = 3 + tier.ordinal();
        for (int i = 0; i < ridges; i++) {
            matrices.method_22903();
            matrices.method_22907(class_7833.field_40718.rotationDegrees(360.0F * i / ridges));
            // The kite runs from behind the middle to the front half, widest (radius * 0.95) at
            // -0.30 of length.
            quad(out, matrices.method_23760().method_23761(),
                .0F, .0F, -length * .42F,
                radius * .95F, .0F, -length * .30F,
                .0F, .0F, length * .50F,
                .0F, .0F, -length * .30F,
                darken(color, .55F), 210);
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    /**
     * A cone with its base ring at back and its point at front, closed by a rear cap.
     */
    private static void spike(class_4588 out, Matrix4f matrix, float radius, float length, int sides, int color, int alpha) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        float back = -length * 0.5F;
        float front = length * 0.5F;
        for (int i = 0; i < sides; i++) {
            double a0 = 2.0 * Math.PI * i / sides;
            double a1 = 2.0 * Math.PI * (i + 1) / sides;
            float x0 = (float) Math.cos(a0) * radius;
            float y0 = (float) Math.sin(a0) * radius;
            float x1 = (float) Math.cos(a1) * radius;
            float y1 = (float) Math.sin(a1) * radius;
            // The two coincident front vertices turn this side quad into a triangle.
            vertex(out, matrix, x0, y0, back, red, green, blue, alpha, 0, 0);
            vertex(out, matrix, x1, y1, back, red, green, blue, alpha, 1, 0);
            vertex(out, matrix, 0, 0, front, red, green, blue, alpha, 1, 1);
            vertex(out, matrix, 0, 0, front, red, green, blue, alpha, 0, 1);
            // Rear cap.
            vertex(out, matrix, 0, 0, back, red, green, blue, alpha, 0.5F, 0.5F);
            // The cap quad repeats the centre point, so each cap piece is a triangle too, wound
            // opposite to the side.
            vertex(out, matrix, x1, y1, back, red, green, blue, alpha, 1, 0);
            vertex(out, matrix, x0, y0, back, red, green, blue, alpha, 0, 0);
            vertex(out, matrix, 0, 0, back, red, green, blue, alpha, 0.5F, 0.5F);
        }
    }

    // ----- Mobilize: blades spinning around the launch axis -----
    private static void renderMobilize(class_4588 out, class_4587 matrices, int color, ManipulationTier tier, float spin) {
        // Blades turning around the travel axis at 1.25 times spin, with a thin white spindle as
        // the shaft.
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40718.rotationDegrees(spin * 1.25F));
        // Two blades plus one per ordinal step, evenly spaced.
        int blades = 2 + tier.ordinal();
        for (int i = 0; i < blades; i++) {
            matrices.method_22903();
            matrices.method_22907(class_7833.field_40718.rotationDegrees(360.0F * i / blades));
            windBlade(out, matrices.method_23760().method_23761(), 0.23F + tier.ordinal() * 0.07F, 0.72F + tier.ordinal() * 0.18F, color, 150);
            matrices.method_22909();
        }
        // Drawn after the loop but before the outer method_22909, so the shaft rolls with the
        // blades.
        spindle(out, matrices.method_23760().method_23761(), 0.045F, 0.58F + tier.ordinal() * 0.15F, 5, 0xFFFFFF, 185);
        matrices.method_22909();
    }

    // ----- Project: spindle core, with four fins above tier I -----
    private static void renderProject(class_4588 out, class_4587 matrices, int color, ManipulationTier tier, float spin) {
        // The default look, also used for unknown manipulation ids.
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40718.rotationDegrees(spin));
        if (tier == ManipulationTier.I) {
            spindle(out, matrices.method_23760().method_23761(), 0.115F, 0.58F, 6, color, 230);
            spindle(out, matrices.method_23760().method_23761(), 0.048F, 0.72F, 6, 0xFFFFFF, 245);
        } else {
            spindle(out, matrices.method_23760().method_23761(), 0.15F, 1.18F, 6, color, 225);
            spindle(out, matrices.method_23760().method_23761(), 0.052F, 1.38F, 6, 0xFFFFFF, 245);
            // Four fins at 90 degree steps, each a kite that reaches further back than forward.
            for (int i = 0; i < 4; i++) {
                matrices.method_22903();
                matrices.method_22907(class_7833.field_40718.rotationDegrees(i * 90.0F));
                lanceFin(out, matrices.method_23760().method_23761(), 0.26F, 0.48F, color, 155);
                matrices.method_22909();
            }
        }
        matrices.method_22909();
    }

    // ----- The beam: three nested crosses fading together -----
    private static void renderAnnihilator(class_4588 out, Matrix4f matrix, SpellProjectileEntity entity, float tickDelta) {
        // A live beam is drawn at a fixed far length; once spent it uses its recorded length.
        boolean spent = entity.isAnnihilatorSpent();
        // A spent beam with a recorded length below 0.25 is still drawn 0.25 long.
        float length = spent ? Math.max(0.25F, entity.annihilatorBeamLength()) : 96.0F;
        float start = 0.0F;
        float end = length;
        // The alpha passes through method_15363 with 0 and 1 before scaling each layer.
        float fade = class_3532.method_15363(entity.annihilatorBeamAlpha(tickDelta), 0.0F, 1.0F);
        // Widest and faintest layer first, then narrower and brighter: at fade 0.5 the alphas
        // round to 43, 93 and 128.
        beamCross(out, matrix, start, end, 0.050F, 0x934CFF, Math.round(85.0F * fade));
        beamCross(out, matrix, start, end, 0.019F, 0xD7C1FF, Math.round(185.0F * fade));
        beamCross(out, matrix, start, end, 0.006F, 0xFFFFFF, Math.round(255.0F * fade));
    }

    /**
     * Draws a main jagged bolt along facing() plus branches from CracklingLance.branches, each as
     * three nested ribbons.
     */
    private static void renderCracklingLance(class_4588 out, Matrix4f matrix, SpellProjectileEntity entity, float tickDelta) {
        float alpha = class_3532.method_15363(entity.cracklingAlpha(tickDelta), 0.0F, 1.0F);
        // A fully faded lance returns before any path or branch is built.
        if (alpha <= 0.0F) {
            return;
        }
        float length = entity.cracklingLength();
        // A non-positive recorded length falls back to 40.
        if (length <= 0.0F) {
            length = 40.0F;
        }
        class_243 axis = entity.facing();
        int seed = entity.cracklingSeed();
        int color = entity.color();
        // Combines seed with field_6012, so the value passed to path differs from tick to tick and
        // between lances with different seeds.
        long flicker = seed * 31L + entity.field_6012;
        arc(out, matrix, CracklingLance.path(class_243.field_1353, axis.method_1021(length), MAIN_JITTER, flicker), 1.0F, color, alpha);
        int index = 0;
        for (CracklingLance.Branch branch : CracklingLance.branches(axis, length, seed, entity.power())) {
            index++;
            // First-generation branches get weight 0.55 and all later ones 0.30.
            float weight = branch.generation() == 1 ? 0.55F : 0.30F;
            // Weight 0.55 gives width scale 0.7075 and alpha factor 0.7975; weight 0.30 gives
            // 0.545 and 0.685; index * 977 gives each branch its own flicker value.
            arc(
                    out,
                    matrix,
                    CracklingLance.path(branch.start(), branch.end(), 0.315, flicker + index * 977L),
                    0.35F + weight * 0.65F,
                    color,
                    alpha * (0.55F + weight * 0.45F));
        }
    }

    /**
     * Joins consecutive path points with three ribbons per segment: a wide tinted glow, a pale
     * middle and a thin white core.
     */
    private static void arc(class_4588 out, Matrix4f matrix, List<class_243> path, float scale, int color, float alpha) {
        // A path with fewer than two points draws nothing.
        for (int i = 1; i < path.size(); i++) {
            class_243 from = path.get(i - 1);
            class_243 to = path.get(i);
            ribbon(out, matrix, from, to, 0.26F * scale, color, Math.round(105.0F * alpha));
            ribbon(out, matrix, from, to, 0.095F * scale, 0xD7C1FF, Math.round(195.0F * alpha));
            ribbon(out, matrix, from, to, 0.028F * scale, 0xFFFFFF, Math.round(255.0F * alpha));
        }
    }

    /**
     * Draws one segment as two crossed quads of half-width width, so it looks solid from any angle
     * around the segment.
     */
    private static void ribbon(class_4588 out, Matrix4f matrix, class_243 from, class_243 to, float width, int color, int alpha) {
        if (alpha <= 0) {
            return;
        }
        class_243 along = to.method_1020(from);
        // Segments of near-zero length are skipped, since they give no direction to build the side
        // vectors from.
        if (along.method_1027() < 1.0e-8) {
            return;
        }
        class_243 line = along.method_1029();
        // Picks a reference axis far from the segment direction; a nearly vertical segment uses
        // (1,0,0), so the side vectors built from it stay well-defined.
        class_243 reference = Math.abs(line.field_1351) > 0.9 ? new class_243(1.0, 0.0, 0.0) : new class_243(0.0, 1.0, 0.0);
        // across and upright are perpendicular to the segment and to each other; each quad spans
        // the segment sideways along one of them.
        class_243 across = line.method_1036(reference).method_1029();
        class_243 upright = line.method_1036(across).method_1029();
        quad(out, matrix, from.method_1020(across.method_1021(width)), to.method_1020(across.method_1021(width)),
                to.method_1019(across.method_1021(width)), from.method_1019(across.method_1021(width)), color, alpha);
        quad(out, matrix, from.method_1020(upright.method_1021(width)), to.method_1020(upright.method_1021(width)),
                to.method_1019(upright.method_1021(width)), from.method_1019(upright.method_1021(width)), color, alpha);
    }

    /** A double cone along Z: each side is a quad from the back tip through the equator to the front tip. */
    private static void spindle(class_4588 out, Matrix4f matrix, float radius, float length, int sides, int color, int alpha) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        float back = -length * 0.5F;
        float front = length * 0.5F;
        // Each of the sides slices emits one four-vertex quad, so a spindle costs 4 * sides
        // vertices.
        for (int i = 0; i < sides; i++) {
            double a0 = 2.0 * Math.PI * i / sides;
            double a1 = 2.0 * Math.PI * (i + 1) / sides;
            float x0 = (float) Math.cos(a0) * radius;
            float y0 = (float) Math.sin(a0) * radius;
            float x1 = (float) Math.cos(a1) * radius;
            float y1 = (float) Math.sin(a1) * radius;

            // Each side's quad runs equator, back tip, equator, front tip, so it splits along the
            // equator edge into one face of each cone; the size of sides sets how round it looks.
            vertex(out, matrix, x0, y0, 0, red, green, blue, alpha, 0.0F, 0.5F);
            vertex(out, matrix, 0, 0, back, red, green, blue, alpha, 0.5F, 0.0F);
            vertex(out, matrix, x1, y1, 0, red, green, blue, alpha, 1.0F, 0.5F);
            vertex(out, matrix, 0, 0, front, red, green, blue, alpha, 0.5F, 1.0F);
        }
    }

    /**
     * One flat kite in the y = 0 plane, widest at -0.12 of length.
     */
    private static void plasmaVane(class_4588 out, Matrix4f matrix, float width, float length, int color, int alpha) {
        quad(out, matrix,
                0.05F, 0, -length * 0.5F,
                width, 0, -length * 0.12F,
                0.08F, 0, length * 0.5F,
                0, 0, length * 0.18F,
                color, alpha);
    }

    /**
     * A kite blade drawn twice, the second copy lifted 0.018 in y with its vertex order reversed,
     * so both faces show.
     */
    private static void windBlade(class_4588 out, Matrix4f matrix, float width, float length, int color, int alpha) {
        quad(out, matrix,
                0, 0, -length * 0.5F,
                width, 0, -length * 0.15F,
                width * 0.44F, 0, length * 0.5F,
                0.02F, 0, length * 0.18F,
                color, alpha);
        quad(out, matrix,
                0.02F, 0.018F, length * 0.18F,
                width * 0.44F, 0.018F, length * 0.5F,
                width, 0.018F, -length * 0.15F,
                0, 0.018F, -length * 0.5F,
                color, alpha);
    }

    /**
     * A kite from -length to 0.25 * length, widest (width) at -0.2 of length.
     */
    private static void lanceFin(class_4588 out, Matrix4f matrix, float width, float length, int color, int alpha) {
        quad(out, matrix,
                0, 0, -length,
                width, 0, -length * 0.2F,
                0, 0, length * 0.25F,
                0, 0, -length * 0.2F,
                color, alpha);
    }

    /**
     * Two quads in perpendicular planes along Z from start to end; width is a half-width, so 0.05
     * spans 0.1 across.
     */
    private static void beamCross(class_4588 out, Matrix4f matrix, float start, float end, float width, int color, int alpha) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        gradientVertex(out, matrix, -width, 0.0F, start, red, green, blue, alpha, 0.0F, 0.0F);
        gradientVertex(out, matrix, -width, 0.0F, end, red, green, blue, alpha, 0.0F, 1.0F);
        gradientVertex(out, matrix, width, 0.0F, end, red, green, blue, alpha, 1.0F, 1.0F);
        gradientVertex(out, matrix, width, 0.0F, start, red, green, blue, alpha, 1.0F, 0.0F);
        gradientVertex(out, matrix, 0.0F, -width, start, red, green, blue, alpha, 0.0F, 0.0F);
        gradientVertex(out, matrix, 0.0F, -width, end, red, green, blue, alpha, 0.0F, 1.0F);
        gradientVertex(out, matrix, 0.0F, width, end, red, green, blue, alpha, 1.0F, 1.0F);
        gradientVertex(out, matrix, 0.0F, width, start, red, green, blue, alpha, 1.0F, 0.0F);
    }

    /**
     * Narrows each point to float and delegates; points are taken in the order a, b, c, d.
     */
    private static void quad(class_4588 out, Matrix4f matrix, class_243 a, class_243 b, class_243 c, class_243 d, int color, int alpha) {
        quad(out, matrix, (float) a.field_1352, (float) a.field_1351, (float) a.field_1350,
                (float) b.field_1352, (float) b.field_1351, (float) b.field_1350,
                (float) c.field_1352, (float) c.field_1351, (float) c.field_1350,
                (float) d.field_1352, (float) d.field_1351, (float) d.field_1350, color, alpha);
    }

    /**
     * Emits four vertices in the order given, with UVs (0,0), (0,1), (1,1), (1,0), and unpacks
     * color as 0xRRGGBB.
     */
    private static void quad(
            class_4588 out,
            Matrix4f matrix,
            float x0, float y0, float z0,
            float x1, float y1, float z1,
            float x2, float y2, float z2,
            float x3, float y3, float z3,
            int color,
            int alpha) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        vertex(out, matrix, x0, y0, z0, red, green, blue, alpha, 0, 0);
        vertex(out, matrix, x1, y1, z1, red, green, blue, alpha, 0, 1);
        vertex(out, matrix, x2, y2, z2, red, green, blue, alpha, 1, 1);
        vertex(out, matrix, x3, y3, z3, red, green, blue, alpha, 1, 0);
    }

    /**
     * Every vertex carries the constant class_4608.field_21444, FULL_BRIGHT and (0, 1, 0),
     * whatever the orientation; only position, colour and UV vary.
     */
    private static void vertex(class_4588 out, Matrix4f matrix, float x, float y, float z, int red, int green, int blue, int alpha, float u, float v) {
        out.method_22918(matrix, x, y, z)
                .method_1336(red, green, blue, alpha)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(FULL_BRIGHT)
                .method_22914(0.0F, 1.0F, 0.0F);
    }

    /**
     * Forwards unchanged to vertex; the beam layers differ only by width and colour set in
     * renderAnnihilator.
     */
    private static void gradientVertex(class_4588 out, Matrix4f matrix, float x, float y, float z, int red, int green, int blue, int alpha, float u, float v) {
        vertex(out, matrix, x, y, z, red, green, blue, alpha, u, v);
    }

    /**
     * Scales each 0xRRGGBB channel by factor: 0x80 at 1.25 becomes 160, while 0xF0 at 1.25 would
     * be 300 and is held at 255.
     */
    private static int darken(int color, float factor) {
        // Clamped so a factor above 1 cannot spill into the neighbouring channel.
        int red = Math.min(255, Math.round(((color >> 16) & 0xFF) * factor));
        int green = Math.min(255, Math.round(((color >> 8) & 0xFF) * factor));
        int blue = Math.min(255, Math.round((color & 0xFF) * factor));
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Every projectile reports the same TEXTURE, matching the one used for its buffers.
     */
    @Override
    public class_2960 method_3931(SpellProjectileEntity entity) {
        return TEXTURE;
    }
}
