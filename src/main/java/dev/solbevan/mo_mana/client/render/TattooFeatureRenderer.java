/*
 * For each entity where entity.method_5767() is false and the marked predicate accepts it, draws
 * the parent model a second time with the tattoo texture at full brightness and the configured
 * glow colour. When includeHead is false, the biped head and hat parts are hidden for that pass
 * only. Their earlier visibility is restored in a finally block, so the main model and later
 * renders see them as before. Non-biped models have no head part to hide, so they are drawn whole.
 */
package dev.solbevan.mo_mana.client.render;

import dev.solbevan.mo_mana.MoMana;
import dev.solbevan.mo_mana.config.MoManaConfig;

import java.util.function.Predicate;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_630;

/**
 * Paints a full-bright tattoo texture over an already-rendered model of marked, visible entities,
 * optionally leaving the head and hat out.
 */
public class TattooFeatureRenderer<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {

    public static final class_2960 TEXTURE = MoMana.id("textures/mob/tattoos.png");

    private final Predicate<T> marked;
    private final boolean includeHead;

    public TattooFeatureRenderer(class_3883<T, M> context, Predicate<T> marked, boolean includeHead) {
        super(context);
        this.marked = marked;
        this.includeHead = includeHead;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 consumers, int light, T entity,
                            float limbAngle, float limbDistance, float tickDelta, float animationProgress,
                            float headYaw, float headPitch) {
        if (entity.method_5767() || !this.marked.test(entity)) return;

        final class_4588 buffer = consumers.getBuffer(class_1921.method_42600(TEXTURE));

        // hide the head and hat for this pass unless they are to be included
        final class_630 head = this.includeHead ? null : headOf(this.method_17165());
        final class_630 hat = this.includeHead ? null : hatOf(this.method_17165());
        // The earlier visibility is recorded so that restoring leaves a part hidden if something
        // else had already hidden it.
        final boolean headWasVisible = head != null && head.field_3665;
        final boolean hatWasVisible = hat != null && hat.field_3665;

        if (head != null) head.field_3665 = false;
        if (hat != null) hat.field_3665 = false;
        // The parts belong to the model shared through the context, so the restore sits in
        // finally; a throw while drawing would otherwise leave them hidden for later renders.
        try {
            // full brightness, whatever the light at the entity
            this.method_17165().method_2828(matrices, buffer,
                    15728880, class_4608.field_21444, MoManaConfig.get().tattoos.glowColour);
        } finally {
            if (head != null) head.field_3665 = headWasVisible;
            if (hat != null) hat.field_3665 = hatWasVisible;
        }
    }

    // only biped models expose a head and hat part
    private static class_630 headOf(class_583<?> model) {
        return model instanceof class_572<?> biped ? biped.field_3398 : null;
    }

    private static class_630 hatOf(class_583<?> model) {
        return model instanceof class_572<?> biped ? biped.field_3394 : null;
    }
}
