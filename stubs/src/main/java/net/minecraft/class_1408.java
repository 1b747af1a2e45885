// Stand-in for Minecraft's EntityNavigation (net.minecraft.class_1408): no pathfinding, moves straight toward the target.
package net.minecraft;

public abstract class class_1408 {
    protected final class_1308 field_6684;
    protected final class_1937 field_6677;
    private class_243 target;
    private class_1297 targetEntity;
    private double speed;
    private boolean canSwim;

    protected class_1408(class_1308 entity, class_1937 world) { this.field_6684 = entity; this.field_6677 = world; }

    /**
     * This stub always reports success, while the game returns false when it finds no path to the
     * point.
     */
    public boolean method_6337(double x, double y, double z, double speed) {
        this.target = new class_243(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        if (entity == null || entity.method_31481()) return false;
        this.target = null;
        this.targetEntity = entity;
        this.speed = speed;
        return true;
    }

    public void method_6340() { target = null; targetEntity = null; }
    public boolean method_6357() { return target == null && targetEntity == null; }
    public void method_6354(boolean canSwim) { this.canSwim = canSwim; }

    /** Follows the straight line; the goal is reached within a block-sized distance. */
    public void method_6360() {
        if (targetEntity != null && (targetEntity.method_31481() || targetEntity.method_37908() != field_6677)) method_6340();
        if (method_6357()) return;
        class_243 goal = targetEntity != null ? targetEntity.method_19538() : target;
        if (reached(goal)) {
            method_6340();
            return;
        }
        field_6684.method_5962().method_6239(goal.field_1352, goal.field_1351, goal.field_1350, speed);
    }

    protected boolean reached(class_243 goal) {
        double reach = Math.max(0.75, field_6684.method_17681() / 2.0 + 0.5);
        double dx = goal.field_1352 - field_6684.method_23317(), dz = goal.field_1350 - field_6684.method_23321();
        return dx * dx + dz * dz < reach * reach && Math.abs(goal.field_1351 - field_6684.method_23318()) < 1.0;
    }
}
