/*
 * Draws each conjured entity as three diamond quads on a plain white texture, with no model. The
 * facets are raised to mid-height, spun about the vertical axis by age, and scaled by power. Each
 * facet is rotated further and the last one shrunk, so they cross. The first two use the entity's
 * packed RGB and the last is white with lower alpha.
 */
package dev.solbevan.mo_mana.client.render;

import dev.solbevan.mo_mana.entity.ConjuredEntity;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.joml.Matrix4f;

/**
 * Renders conjured entities as spinning crystal facets tinted by the entity's
 * colour, sized by its power and spun faster at higher tiers.
 */
public final class ConjuredEntityRenderer extends class_897<ConjuredEntity> {
    private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/misc/white.png");

    public ConjuredEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.25F;
        this.field_4672 = 0.25F;
    }

    @Override
    public void method_3936(ConjuredEntity entity, float yaw, float tickDelta,
                             class_4587 matrices, class_4597 vertices, int light) {
        super.method_3936(entity, yaw, tickDelta, matrices, vertices, light);
        int color = entity.color();
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        // The size is 0.38 + sqrt(power)*0.18, capped at 1.35. Power 4 gives 0.74, the cap is
        // reached near power 29, and negative power counts as 0.
        float size = (float) Math.min(1.35D, 0.38D + Math.sqrt(Math.max(0.0D, entity.power())) * 0.18D);
        // The spin is (3 + tier ordinal) degrees per tick, so ordinal 2 turns 5 degrees each tick.
        float spin = (entity.field_6012 + tickDelta) * (3.0F + entity.tier().ordinal());
        class_4588 consumer = vertices.getBuffer(class_1921.method_42600(TEXTURE));

        matrices.method_22903();
        // The facets are raised by 0.52 times the value from method_17682.
        matrices.method_22904(0.0D, entity.method_17682() * 0.52D, 0.0D);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(spin));
        // The facets are stretched 1.35 times vertically on top of the power-based size.
        matrices.method_22905(size, size * 1.35F, size);
        facet(consumer, matrices.method_23760().method_23761(), red, green, blue, 205);
        // The second facet is turned 90 degrees so it crosses the first. The third is turned
        // another 45 degrees and shrunk inside them.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0F));
        facet(consumer, matrices.method_23760().method_23761(), red, green, blue, 165);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(45.0F));
        matrices.method_22905(0.62F, 0.72F, 0.62F);
        facet(consumer, matrices.method_23760().method_23761(), 255, 255, 255, 135);
        matrices.method_22909();
    }

    /**
     * Each facet is a diamond 1.56 tall and 1.24 wide in local units, with UVs at the texture edge
     * midpoints.
     */
    private static void facet(class_4588 consumer, Matrix4f matrix,
                              int red, int green, int blue, int alpha) {
        vertex(consumer, matrix, 0.0F, 0.78F, 0.0F, red, green, blue, alpha, 0.5F, 0.0F);
        vertex(consumer, matrix, -0.62F, 0.0F, 0.0F, red, green, blue, alpha, 0.0F, 0.5F);
        vertex(consumer, matrix, 0.0F, -0.78F, 0.0F, red, green, blue, alpha, 0.5F, 1.0F);
        vertex(consumer, matrix, 0.62F, 0.0F, 0.0F, red, green, blue, alpha, 1.0F, 0.5F);
    }

    private static void vertex(class_4588 consumer, Matrix4f matrix, float x, float y, float z,
                               int red, int green, int blue, int alpha, float u, float v) {
        // Facet vertices use the fixed packed light 0xF000F0 rather than the light value passed
        // into method_3936.
        consumer.method_22918(matrix, x, y, z).method_1336(red, green, blue, alpha).method_22913(u, v)
            .method_22922(class_4608.field_21444).method_60803(0xF000F0)
            .method_22914(0.0F, 0.0F, 1.0F);
    }

    @Override
    public class_2960 method_3931(ConjuredEntity entity) {
        return TEXTURE;
    }
}
