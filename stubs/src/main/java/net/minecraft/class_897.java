// Stand-in for Minecraft's EntityRenderer (net.minecraft.class_897): culling and the render call; the base draws nothing.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected float field_4673;
    protected float field_4672 = 1.0F;

    protected class_897(class_5617.class_5618 context) {}

    /** shouldRender: the entity's box, grown by half a block, is in view. */
    public boolean method_3933(T entity, class_4604 frustum, double x, double y, double z) {
        // Unlike the game, this skips the distance check and ignoreCameraFrustum.
        return frustum.method_23093(entity.method_5829().method_1014(0.5));
    }

    /** render: the game draws the name tag here; there is no name tag to draw. */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {}

    public abstract class_2960 method_3931(T entity);

    /** getShadowRadius. */
    protected float method_55831(class_1297 entity) { return field_4673; }
}
