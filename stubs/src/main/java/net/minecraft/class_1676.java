// Stand-in for Minecraft's ProjectileEntity (net.minecraft.class_1676): an owned projectile with the game's hit dispatch.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
    private UUID ownerUuid;
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) { super(type, world); }

    public void method_7432(class_1297 entity) {
        this.owner = entity;
        this.ownerUuid = entity == null ? null : entity.method_5667();
    }

    public class_1297 method_24921() {
        if (owner != null && !owner.method_31481()) return owner;
        if (ownerUuid != null && method_37908() instanceof class_3218 world) owner = world.method_14190(ownerUuid);
        return owner;
    }

    /** What a projectile may hit: not spectators, not itself, not its owner's vehicle. */
    protected boolean method_26958(class_1297 entity) {
        // The owner is not consulted here; the game spares the owner's vehicle until the
        // projectile has left it.
        return entity != this && entity.method_5863() && !entity.method_7325();
    }

    protected void method_7488(class_239 hit) {
        if (hit instanceof class_3966 entityHit) method_7454(entityHit);
        else if (hit instanceof class_3965 blockHit) method_24920(blockHit);
    }

    protected void method_7454(class_3966 hit) {}
    protected void method_24920(class_3965 hit) {}

    @Override
    protected void method_5652(class_2487 nbt) { if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid); }

    @Override
    protected void method_5749(class_2487 nbt) { if (nbt.method_25928("Owner")) { ownerUuid = nbt.method_25926("Owner"); owner = null; } }
}
