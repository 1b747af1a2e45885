// Stand-in for Minecraft's LivingEntityRenderer (net.minecraft.class_922): poses the model and runs its feature renderers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected M field_4737;
    protected final List<class_3887<T, M>> features = new ArrayList<>();

    public class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.field_4737 = model;
        this.field_4673 = shadowRadius;
    }

    protected final boolean method_4046(class_3887<T, M> feature) { return features.add(feature); }

    @Override
    public M getModel() { return field_4737; }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** render: body turned to its yaw, flipped into model space, the model, then every feature. */
    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        float bodyYaw = class_3532.method_17821(tickDelta, entity.field_6220, entity.field_6283);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_46416(0.0F, -1.501F, 0.0F);
        if (!entity.method_5767()) {
            // The overlay is always the plain one, so a hurt entity gets no red tint as in the
            // game, and an invisible entity is skipped outright, where the game may draw it
            // translucent.
            field_4737.method_2828(matrices, vertexConsumers.getBuffer(class_1921.method_23689(method_3931(entity))), light, class_4608.field_21444, -1);
        }
        float age = entity.field_6012 + tickDelta;
        for (class_3887<T, M> feature : features) {
            // Limb angle and distance are always zero, and the model is never posed with its
            // setAngles first, as the game does.
            feature.method_4199(matrices, vertexConsumers, light, entity, 0.0F, 0.0F, tickDelta, age,
                    entity.method_36454() - bodyYaw, entity.method_36455());
        }
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** getShadowRadius for living entities. */
    protected float method_55832(class_1309 entity) { return field_4673; }
}
