/*
 * Renders WizardEntity with the class_1068.method_4648 skin for its UUID, swapping field_4737
 * before each draw between a wide and a slim model to match that skin's comp_1629 value. Two
 * armour layers are registered, one per arm width, and each draws only when the current wizard's
 * skin matches its width. A tattoo layer accepts every wizard and includes the head.
 */
package dev.solbevan.mo_mana.client.render;

import dev.solbevan.mo_mana.entity.WizardEntity;

import net.minecraft.class_1068;
import net.minecraft.class_1092;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_8685;
import net.minecraft.class_909;
import net.minecraft.class_970;

/**
 * Renders the wizard as a mob with the default skin for its UUID, using the wide or slim model to
 * match that skin's arm width.
 */
public class WizardEntityRenderer extends class_909<WizardEntity, class_591<WizardEntity>> {

    /**
     * Keeps the model handed to super, because field_4737 is overwritten on each draw; without
     * this reference a wide-armed wizard could not switch back after a slim one.
     */
    private final class_591<WizardEntity> wide;
    private final class_591<WizardEntity> slim;

    public WizardEntityRenderer(class_5617.class_5618 ctx) {
        super(ctx, new class_591<>(ctx.method_32167(class_5602.field_27577), false), 0.5f);
        this.wide = field_4737;
        this.slim = new class_591<>(ctx.method_32167(class_5602.field_27581), true);
        // The first armour layer serves field_41123 skins and the second serves field_41122 ones,
        // each built from its own pair of model layers.
        method_4046(new WidthMatchedArmour(this,
                new class_572<>(ctx.method_32167(class_5602.field_27579)),
                new class_572<>(ctx.method_32167(class_5602.field_27580)),
                ctx.method_48481(), class_8685.class_7920.field_41123));
        method_4046(new WidthMatchedArmour(this,
                new class_572<>(ctx.method_32167(class_5602.field_27582)),
                new class_572<>(ctx.method_32167(class_5602.field_27583)),
                ctx.method_48481(), class_8685.class_7920.field_41122));
        // every wizard is marked, head included
        method_4046(new TattooFeatureRenderer<>(this, wizard -> true, true));
    }

    /** The default skin for the wizard's UUID. */
    private static class_8685 skin(WizardEntity wizard) {
        return class_1068.method_4648(wizard.method_5667());
    }

    @Override
    public void method_4054(WizardEntity wizard, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 consumers, int light) {
        // Must run before super.method_4054, which draws with field_4737: a field_41122 skin picks
        // slim, any other wide. The field is shared state on the renderer, so each wizard sets it
        // afresh instead of inheriting whatever the last wizard drawn left there.
        this.field_4737 = skin(wizard).comp_1629() == class_8685.class_7920.field_41122 ? this.slim : this.wide;
        super.method_4054(wizard, yaw, tickDelta, matrices, consumers, light);
    }

    @Override
    public class_2960 method_3931(WizardEntity wizard) {
        // The texture comes from the same skin that chose the model, so the texture and the arm
        // width agree.
        return skin(wizard).comp_1626();
    }

    /** Renders armour only when the wizard's skin has the arm width it is built for. */
    private static final class WidthMatchedArmour
            extends class_970<WizardEntity, class_591<WizardEntity>, class_572<WizardEntity>> {

        /**
         * The skin arm width this layer draws for.
         */
        private final class_8685.class_7920 armWidth;

        private WidthMatchedArmour(class_3883<WizardEntity, class_591<WizardEntity>> context,
                                   class_572<WizardEntity> inner, class_572<WizardEntity> outer,
                                   class_1092 models, class_8685.class_7920 armWidth) {
            super(context, inner, outer, models);
            this.armWidth = armWidth;
        }

        @Override
        public void method_17157(class_4587 matrices, class_4597 consumers, int light, WizardEntity wizard,
                                 float limbAngle, float limbDistance, float tickDelta, float animationProgress,
                                 float headYaw, float headPitch) {
            // Skips the whole armour pass when the skin's width differs, leaving it to the layer
            // registered for the other width.
            if (skin(wizard).comp_1629() != this.armWidth) return;
            super.method_17157(matrices, consumers, light, wizard, limbAngle, limbDistance, tickDelta,
                    animationProgress, headYaw, headPitch);
        }
    }
}
