// Stand-in for Minecraft's LivingEntity (net.minecraft.class_1309): health, damage and death, attributes, effects, equipment, walking.
package net.minecraft;

import dev.architectury.event.events.common.EntityEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private static final class_2940<Float> HEALTH = class_2945.method_12791(class_1309.class, class_2943.field_13320);

    private final class_5131 attributes;
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final EnumMap<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final EnumMap<class_1304, List<Map.Entry<class_6880<class_1320>, class_1322>>> equipmentModifiers = new EnumMap<>(class_1304.class);
    public float field_6283, field_6220, field_6241, field_6259;
    public float field_6212, field_6227, field_6250;
    protected boolean field_6282;
    public int field_6213, field_6235, field_6008;
    protected float field_6253;
    protected boolean field_6272;
    protected class_1657 field_6258;
    protected int field_6238;
    private float movementSpeed;
    private int jumpingCooldown;
    private class_1309 attacker;
    private int lastAttackedTime;
    private class_1309 attacking;
    private int lastAttackTime;
    private class_1268 activeHand;
    private class_1799 activeItemStack = class_1799.field_8037;
    private int itemUseTimeLeft;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.attributes = new class_5131(class_5135.method_26873(type));
        method_6033(method_6063());
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) { builder.method_56912(HEALTH, 1.0F); }

    public static class_5132.class_5133 method_26827() {
        return class_5132.method_26861().method_26867(class_5134.field_23716).method_26867(class_5134.field_23718)
                .method_26867(class_5134.field_23719).method_26867(class_5134.field_23724).method_26867(class_5134.field_23725)
                .method_26867(class_5134.field_47760);
    }

    // --- attributes, size -----------------------------------------------------------
    public class_5131 method_6127() { return attributes; }
    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.method_45329(attribute); }
    public double method_45325(class_6880<class_1320> attribute) { return attributes.method_45327(attribute); }

    public float method_55693() {
        class_1324 scale = method_5996(class_5134.field_47760);
        return scale == null ? 1.0F : (float) scale.method_6194();
    }

    @Override public float method_17681() { return super.method_17681() * method_55693(); }
    @Override public float method_17682() { return super.method_17682() * method_55693(); }
    @Override public float method_5751() { return super.method_5751() * method_55693(); }

    // --- health, damage, death ------------------------------------------------------
    public float method_6032() { return field_6011.method_12789(HEALTH); }
    public void method_6033(float health) { field_6011.method_12778(HEALTH, Math.max(0.0F, Math.min(health, method_6063()))); }
    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    public boolean method_29504() { return method_6032() <= 0.0F; }
    @Override public boolean method_5805() { return !method_31481() && method_6032() > 0.0F; }
    @Override public boolean method_5863() { return !method_31481(); }

    /** Hurts the entity; within the hurt cooldown only damage above the last hit counts, as in the game. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_5679(source) || method_37908().field_9236 || method_29504()) return false;
        if (field_6008 > 10) {
            if (amount <= field_6253) return false;
            method_6074(source, amount - field_6253);
            field_6253 = amount;
        } else {
            field_6253 = amount;
            field_6008 = 20;
            method_6074(source, amount);
            field_6235 = 10;
        }
        // Minecraft also knocks the victim back from the attacker at this point; this stub applies
        // no knockback on hurt.
        class_1297 by = source.method_5529();
        if (by instanceof class_1309 living && living != this) {
            method_6015(living);
            living.method_6114(this);
        }
        if (by instanceof class_1657 player) {
            field_6238 = 100;
            field_6258 = player;
        }
        if (method_29504()) method_6078(source);
        return true;
    }

    protected void method_6074(class_1282 source, float amount) {
        // Damage comes straight off health here; Minecraft's version first reduces it by armor,
        // the Resistance effect, enchantments and absorption.
        if (!method_5679(source)) method_6033(method_6032() - amount);
    }

    /** Death: EntityEvent.LIVING_DEATH first (false cancels), then loot. */
    public void method_6078(class_1282 source) {
        if (EntityEvent.LIVING_DEATH.invoker().die(this, source).isFalse()) return;
        if (method_31481() || field_6272) return;
        field_6272 = true;
        // Unlike Minecraft, death drops no experience orbs here, only loot-table drops and
        // equipment.
        if (!method_37908().field_9236) {
            method_16077(source, field_6238 > 0);
            method_6099(source);
        }
    }

    protected void method_16077(class_1282 source, boolean causedByPlayer) {
        for (class_1799 stack : host.LootTables.dropsFor(this, source, causedByPlayer ? field_6258 : null)) method_5775(stack);
    }

    protected void method_6099(class_1282 source) {}

    protected void method_6108() {
        if (++field_6213 >= 20 && !method_37908().field_9236 && !method_31481()) method_5650(class_5529.field_26998);
    }

    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        // A fixed safe height of 3 and no extra multiplier are used; Minecraft takes both from the
        // safe fall distance and fall damage multiplier attributes.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * damageMultiplier);
        if (damage <= 0) return false;
        method_5643(source, damage);
        return true;
    }

    @Override
    protected void method_5623(double heightDifference, boolean onGround, class_2680 state, class_2338 landedPosition) {
        super.method_5623(heightDifference, onGround, state, landedPosition);
    }

    public class_1309 method_6065() { return attacker; }
    public int method_6117() { return lastAttackedTime; }
    public void method_6015(class_1309 attacker) { this.attacker = attacker; this.lastAttackedTime = field_6012; }
    public class_1309 method_6052() { return attacking; }
    public int method_6083() { return lastAttackTime; }
    public void method_6114(class_1297 target) { this.attacking = target instanceof class_1309 l ? l : null; this.lastAttackTime = field_6012; }

    public boolean method_6121(class_1297 target) {
        method_6114(target);
        return false;
    }

    public void method_6005(double strength, double x, double z) {
        class_1324 resistance = method_5996(class_5134.field_23718);
        strength *= 1.0 - (resistance == null ? 0.0 : resistance.method_6194());
        if (strength <= 0.0) return;
        field_6037 = true;
        class_243 v = method_18798(), push = new class_243(x, 0.0, z).method_1029().method_1021(strength);
        method_18800(v.field_1352 / 2.0 - push.field_1352, method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + strength) : v.field_1351, v.field_1350 / 2.0 - push.field_1350);
    }

    /** Line of sight: no block collider between the eyes of the two entities. */
    public boolean method_6057(class_1297 other) {
        if (other.method_37908() != method_37908()) return false;
        class_243 from = method_33571(), to = other.method_33571();
        if (from.method_1025(to) > 128.0 * 128.0) return false;
        return method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this)).method_17783() == class_239.class_240.field_1333;
    }

    // --- status effects ----------------------------------------------------------------
    public boolean method_6092(class_1293 effect) {
        if (method_37908().field_9236) return false;
        class_1293 current = effects.get(effect.method_5579());
        if (current == null) {
            effects.put(effect.method_5579(), effect);
            effect.method_5579().comp_349().method_52520(attributes, effect.method_5578());
            return true;
        }
        if (!current.method_5590(effect)) return false;
        current.method_5579().comp_349().method_5562(attributes);
        current.method_5579().comp_349().method_52520(attributes, current.method_5578());
        return true;
    }

    private void tickStatusEffects() {
        for (Iterator<class_1293> it = effects.values().iterator(); it.hasNext(); ) {
            class_1293 effect = it.next();
            if (!effect.method_5585(this, () -> {})) {
                it.remove();
                effect.method_5579().comp_349().method_5562(attributes);
            }
        }
    }

    // --- equipment and item use ---------------------------------------------------------
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack == null ? class_1799.field_8037 : stack); }
    public class_1799 method_5998(class_1268 hand) { return method_6118(slotOf(hand)); }
    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(slotOf(hand), stack); }
    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }
    private static class_1304 slotOf(class_1268 hand) { return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171; }

    /** Item attribute modifiers follow the stack in each slot, as the game applies equipment changes. */
    private void updateEquipmentModifiers() {
        for (class_1304 slot : class_1304.values()) {
            List<Map.Entry<class_6880<class_1320>, class_1322>> now = new ArrayList<>();
            class_1799 stack = method_6118(slot);
            if (!stack.method_7960()) stack.method_57354(slot, (attribute, modifier) -> now.add(Map.entry(attribute, modifier)));
            List<Map.Entry<class_6880<class_1320>, class_1322>> before = equipmentModifiers.getOrDefault(slot, List.of());
            if (now.equals(before)) continue;
            for (Map.Entry<class_6880<class_1320>, class_1322> e : before) {
                class_1324 instance = method_5996(e.getKey());
                if (instance != null) instance.method_6200(e.getValue().comp_2447());
            }
            for (Map.Entry<class_6880<class_1320>, class_1322> e : now) {
                class_1324 instance = method_5996(e.getKey());
                if (instance != null) {
                    instance.method_6200(e.getValue().comp_2447());
                    instance.method_26835(e.getValue());
                }
            }
            equipmentModifiers.put(slot, now);
        }
    }

    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (stack.method_7960() || method_6115()) return;
        activeItemStack = stack;
        activeHand = hand;
        itemUseTimeLeft = stack.method_7935(this);
    }

    public boolean method_6115() { return !activeItemStack.method_7960(); }
    public void method_6021() { activeItemStack = class_1799.field_8037; itemUseTimeLeft = 0; }

    private void tickActiveItemStack() {
        if (!method_6115()) return;
        if (method_5998(activeHand) != activeItemStack) { method_6021(); return; }
        // Minecraft calls the item's per-tick use hook while it is being used; this stub only
        // counts the timer down and finishes the item at zero.
        if (--itemUseTimeLeft <= 0 && !method_37908().field_9236) {
            class_1268 hand = activeHand;
            class_1799 result = activeItemStack.method_7910(method_37908(), this);
            method_6021();
            method_6122(hand, result);
        }
    }

    // --- ticking and movement ------------------------------------------------------------
    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236) {
            updateEquipmentModifiers();
            tickStatusEffects();
        }
        tickActiveItemStack();
        method_6007();
        if (!(this instanceof class_1308)) {
            field_6241 = method_36454();
            field_6283 = method_36454();
        }
        if (method_29504()) method_6108();
    }

    @Override
    public void method_5670() {
        field_6220 = field_6283;
        field_6259 = field_6241;
        super.method_5670();
        if (field_6235 > 0) field_6235--;
        if (field_6008 > 0) field_6008--;
        if (field_6238 > 0 && --field_6238 == 0) field_6258 = null;
        if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) attacker = null;
        if (!method_37908().field_9236 && method_5805()) {
            // Freeze ticks only ever thaw by 2 here; Minecraft adds one per tick while the entity
            // stands in powder snow and can freeze.
            method_32317(Math.max(0, method_32312() - 2));
            if (field_6012 % 40 == 0 && method_32314() && method_32316()) method_5643(method_48923().method_48794(), 1.0F);
        }
    }

    /** Server side: AI, jumping, and walking with the current movement input. */
    public void method_6007() {
        if (jumpingCooldown > 0) jumpingCooldown--;
        if (method_37908().field_9236) return;
        if (method_29504()) {
            field_6282 = false;
            field_6212 = field_6250 = field_6227 = 0.0F;
        } else {
            method_6023();
        }
        // Only a grounded jump exists here; in Minecraft a jumping entity in water or lava swims
        // upward instead.
        if (field_6282 && method_24828() && jumpingCooldown == 0) {
            method_6043();
            jumpingCooldown = 10;
        }
        field_6212 *= 0.98F;
        field_6250 *= 0.98F;
        method_6091(new class_243(field_6212, field_6227, field_6250));
        class_243 v = method_18798();
        method_18800(Math.abs(v.field_1352) < 0.003 ? 0 : v.field_1352, Math.abs(v.field_1351) < 0.003 ? 0 : v.field_1351, Math.abs(v.field_1350) < 0.003 ? 0 : v.field_1350);
    }

    protected void method_6023() {}

    protected void method_6043() {
        class_243 v = method_18798();
        // The jump speed is a fixed 0.42; Minecraft scales it by the jump strength attribute and
        // the block's jump multiplier, adds Jump Boost, and gives a forward push when sprinting.
        method_18800(v.field_1352, 0.42, v.field_1350);
    }

    /** Walking: input turned by yaw, scaled by the ground's slipperiness (read per block, as mixins expect), then moved. */
    public void method_6091(class_243 movementInput) {
        class_2338 below = class_2338.method_49637(method_23317(), method_5829().field_1322 - 0.5000001, method_23321());
        class_2248 block = method_37908().method_8320(below).method_26204();
        float slipperiness = block.method_9499();
        float friction = method_24828() ? slipperiness * 0.91F : 0.91F;
        float speed = method_24828() ? movementSpeed * (0.21600002F / (slipperiness * slipperiness * slipperiness)) : 0.02F;
        method_5724(speed, movementInput);
        method_5784(class_1313.field_6308, method_18798());
        class_243 v = method_18798();
        // Gravity is a fixed 0.08 and there are no water, lava, climbing, levitation or
        // slow-falling branches; Minecraft reads gravity from the gravity attribute and moves
        // differently in each of those cases.
        double vy = method_5740() ? v.field_1351 : v.field_1351 - 0.08;
        method_18800(v.field_1352 * friction, vy * 0.98, v.field_1350 * friction);
    }

    public void method_5724(float speed, class_243 input) {
        double lengthSquared = input.method_1027();
        if (lengthSquared < 1.0E-7) return;
        class_243 v = (lengthSquared > 1.0 ? input.method_1029() : input).method_1021(speed);
        double sin = Math.sin(method_36454() * Math.PI / 180.0), cos = Math.cos(method_36454() * Math.PI / 180.0);
        method_5762(v.field_1352 * cos - v.field_1350 * sin, v.field_1351, v.field_1350 * cos + v.field_1352 * sin);
    }

    public void method_6125(float speed) { this.movementSpeed = speed; }
    public void method_5930(float forward) { this.field_6250 = forward; }
    public void method_5938(float sideways) { this.field_6212 = sideways; }
    public void method_5976(float upward) { this.field_6227 = upward; }
    public void method_6100(boolean jumping) { this.field_6282 = jumping; }

    // --- NBT ------------------------------------------------------------------------------
    @Override
    public void method_5652(class_2487 nbt) {
        nbt.method_10548("Health", method_6032());
        nbt.method_10566("attributes", attributes.method_26854());
        class_2499 list = new class_2499();
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = method_6118(slot);
            if (stack.method_7960() || this instanceof class_1657 && slot == class_1304.field_6173) continue;
            class_2487 entry = (class_2487) stack.method_57358(method_37908().method_30349());
            entry.method_10582("Slot", slot.method_5923());
            list.add(entry);
        }
        // Minecraft keeps mob equipment in ArmorItems and HandItems lists and players' in their
        // inventory; this stub writes one Equipment list keyed by slot name, and saves no status
        // effects or hurt and death timers.
        nbt.method_10566("Equipment", list);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        if (nbt.method_10573("attributes", 9)) attributes.method_26850(nbt.method_10554("attributes", 10));
        if (nbt.method_10573("Health", 99)) method_6033(nbt.method_10583("Health"));
        class_2499 list = nbt.method_10554("Equipment", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 entry = list.method_10602(i);
            for (class_1304 slot : class_1304.values()) {
                if (slot.method_5923().equals(entry.method_10558("Slot"))) method_5673(slot, class_1799.method_57359(method_37908().method_30349(), entry));
            }
        }
    }
}
