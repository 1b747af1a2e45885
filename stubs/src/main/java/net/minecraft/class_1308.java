// Stand-in for Minecraft's MobEntity (net.minecraft.class_1308): goal and target selectors, controls and navigation, melee, loot.
package net.minecraft;

import java.util.EnumMap;

public abstract class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    protected final class_1355 field_6185 = new class_1355();
    protected class_1333 field_6206;
    protected class_1335 field_6207;
    protected class_1408 field_6189;
    private class_1309 target;
    private boolean persistent, canPickUpLoot;
    private final EnumMap<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6206 = new class_1333(this);
        this.field_6207 = new class_1335(this);
        this.field_6189 = method_5965(world);
        if (world != null && !world.field_9236) method_5959();
    }

    public static class_5132.class_5133 method_26828() {
        return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0).method_26867(class_5134.field_23722);
    }

    protected void method_5959() {}
    protected class_1408 method_5965(class_1937 world) { return new class_1409(this, world); }

    public class_1333 method_5988() { return field_6206; }
    public class_1335 method_5962() { return field_6207; }
    public class_1408 method_5942() { return field_6189; }
    public int method_5978() { return 40; }
    public int method_5986() { return 75; }
    public int method_5985() { return 10; }

    public class_1309 method_5968() { return target; }
    public void method_5980(class_1309 target) { this.target = target; }
    public boolean method_18395(class_1309 target) { return !(target instanceof class_1657 p && (p.method_7325() || p.method_7337())); }

    public void method_5971() { this.persistent = true; }
    public void method_5952(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    protected boolean method_23734() { return false; }
    public void method_5946(class_1304 slot, float chance) { dropChances.put(slot, chance); }

    @Override
    public void method_6125(float speed) {
        super.method_6125(speed);
        method_5930(speed);
    }

    /** A mob may spawn where the block below has a collision box. */
    public static boolean method_20636(class_1299<? extends class_1308> type, class_1936 world, class_3730 reason, class_2338 pos, class_5819 random) {
        class_2338 below = pos.method_10074();
        // Minecraft asks the block's own spawn rule, so glass or leaves refuse spawns and the type
        // matters; here any block with a collision box allows it and the type is ignored.
        return !world.method_8320(below).method_26220(world, below).method_1110();
    }

    /** Monsters that are not persistent go when no player is within 128 blocks, or now and then beyond 32. */
    public void method_5982() {
        if (persistent || method_5864().method_5891() != class_1311.field_6302) return;
        double nearest = Double.MAX_VALUE;
        for (class_1657 p : method_37908().method_18456()) nearest = Math.min(nearest, method_5858(p));
        if (nearest == Double.MAX_VALUE) return;
        // Minecraft lets the 1-in-800 chance beyond 32 blocks fire only after the mob has been
        // idle for more than 600 ticks; this stub has no such counter, so it can fire from the
        // first call.
        if (nearest > 128.0 * 128.0 || nearest > 32.0 * 32.0 && field_5974.method_43048(800) == 0) method_31472();
    }

    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 entityData) { return entityData; }

    /** Melee hit with the attack damage attribute; attack knockback pushes the target along the mob's facing. */
    @Override
    public boolean method_6121(class_1297 target) {
        float damage = (float) method_45325(class_5134.field_23721);
        boolean hit = target.method_5643(method_48923().method_48812(this), damage);
        if (hit) {
            class_1324 knockback = method_5996(class_5134.field_23722);
            double k = knockback == null ? 0.0 : knockback.method_6194();
            if (k > 0.0 && target instanceof class_1309 living) {
                double yaw = method_36454() * Math.PI / 180.0;
                living.method_6005(k * 0.5, Math.sin(yaw), -Math.cos(yaw));
                method_18799(method_18798().method_18805(0.6, 1.0, 0.6));
            }
            method_6114(target);
        }
        return hit;
    }

    @Override
    public void method_5773() {
        super.method_5773();
    }

    /** AI, as the game runs it: selectors (non-every-tick goals tick every other tick), navigation, controls. */
    @Override
    protected void method_6023() {
        if (field_6012 % 2 != 0 && field_6012 > 1) {
            field_6185.method_35115(false);
            field_6201.method_35115(false);
        } else {
            field_6185.method_6275();
            field_6201.method_6275();
        }
        field_6189.method_6360();
        field_6207.method_6240();
        field_6206.method_6231();
        method_6100(field_6207.takeJump());
        class_243 v = method_18798();
        if (v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350 > 2.5E-7) field_6283 = method_36454();
        float offset = class_3532.method_15393(field_6241 - field_6283);
        if (Math.abs(offset) > method_5986()) field_6241 = field_6283 + Math.signum(offset) * method_5986();
    }

    @Override
    protected void method_16077(class_1282 source, boolean causedByPlayer) {
        super.method_16077(source, causedByPlayer);
    }

    @Override
    protected void method_6099(class_1282 source) {
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = method_6118(slot);
            float chance = dropChances.getOrDefault(slot, 0.085F);
            // Unlike Minecraft, dropped damageable items keep full durability, since there is no
            // random wear roll, and stacks with Curse of Vanishing are not held back.
            if (!stack.method_7960() && (field_6238 > 0 || chance > 1.0F) && field_5974.method_43057() < chance) {
                method_5775(stack);
                method_5673(slot, class_1799.field_8037);
            }
        }
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("PersistenceRequired", persistent);
        nbt.method_10556("CanPickUpLoot", canPickUpLoot);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        persistent = nbt.method_10577("PersistenceRequired");
        canPickUpLoot = nbt.method_10577("CanPickUpLoot");
    }
}
