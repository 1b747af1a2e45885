// Stand-in for Minecraft's BirdNavigation (net.minecraft.class_1407): navigation through the air (3D reach).
package net.minecraft;

public class class_1407 extends class_1408 {
    /** Door rules only matter to a pathfinder, which the stand-in lacks; they are kept as set. */
    private boolean canPathThroughDoors, canEnterOpenDoors;

    public class_1407(class_1308 entity, class_1937 world) { super(entity, world); }

    public void method_6332(boolean canPathThroughDoors) { this.canPathThroughDoors = canPathThroughDoors; }
    public void method_6331(boolean canEnterOpenDoors) { this.canEnterOpenDoors = canEnterOpenDoors; }

    @Override
    protected boolean reached(class_243 goal) {
        double reach = Math.max(0.75, field_6684.method_17681() / 2.0 + 0.5);
        return field_6684.method_19538().method_1025(goal) < reach * reach;
    }
}
