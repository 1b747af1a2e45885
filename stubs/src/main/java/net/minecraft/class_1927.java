// Stand-in for Minecraft's Explosion (net.minecraft.class_1927): breaks blocks its blast overcomes, hurts and pushes entities in reach.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1927 {
    private final class_1937 world;
    private final class_1297 entity;
    private final class_1282 damageSource;
    private final class_5362 behavior;
    private final double x, y, z;
    private final float power;
    private final boolean destroyBlocks;
    private final List<class_2338> affectedBlocks = new ArrayList<>();
    private final Map<class_1657, class_243> affectedPlayers = new HashMap<>();

    public class_1927(class_1937 world, class_1297 entity, class_1282 damageSource, class_5362 behavior, double x, double y, double z, float power, boolean destroyBlocks) {
        this.world = world;
        this.entity = entity;
        this.behavior = behavior == null ? new class_5362() : behavior;
        this.x = x; this.y = y; this.z = z;
        this.power = power;
        this.destroyBlocks = destroyBlocks;
        this.damageSource = damageSource != null ? damageSource : world.method_48963().method_48807(entity, method_8347());
    }

    public Map<class_1657, class_243> method_8351() { return affectedPlayers; }

    /** The entity credited: a projectile's owner, or the exploding living entity. */
    public class_1309 method_8347() {
        if (entity instanceof class_1676 projectile && projectile.method_24921() instanceof class_1309 owner) return owner;
        return entity instanceof class_1309 living ? living : null;
    }

    /** Blocks: the blast weakens by distance and by each block's resistance along the way. Entities: hurt and pushed by exposure. */
    public void method_8348() {
        class_243 center = new class_243(x, y, z);
        if (destroyBlocks) {
            // Each block in a cube is tested on its own here; the game instead casts rays from a
            // 16×16×16 grid and breaks what each ray reaches.
            int reach = (int) Math.ceil(power * 1.8);
            for (int dx = -reach; dx <= reach; dx++) for (int dy = -reach; dy <= reach; dy++) for (int dz = -reach; dz <= reach; dz++) {
                class_2338 pos = class_2338.method_49637(x + dx, y + dy, z + dz);
                class_2680 state = world.method_8320(pos);
                if (!state.method_26215() && behavior.canDestroyBlock(this, pos, state) && blastReaches(center, pos)) affectedBlocks.add(pos);
            }
        }
        double reach = power * 2.0;
        class_238 box = new class_238(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        // No explosion-immunity check on targets here, unlike the game.
        for (class_1297 target : world.method_8333(entity, box, e -> true)) {
            double distance = Math.sqrt(target.method_5707(center)) / reach;
            if (distance > 1.0) continue;
            class_243 away = (target instanceof class_1309 ? target.method_33571() : target.method_19538()).method_1020(center);
            if (away.method_1033() == 0.0) continue;
            double impact = (1.0 - distance) * exposure(center, target);
            if (behavior.shouldDamage(this, target)) target.method_5643(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            double knock = impact * behavior.getKnockbackModifier(target);
            if (target instanceof class_1309 living) {
                class_1324 resistance = living.method_5996(class_5134.field_23718);
                if (resistance != null) knock *= 1.0 - resistance.method_6194();
            }
            class_243 push = away.method_1029().method_1021(knock);
            target.method_18799(target.method_18798().method_1019(push));
            target.field_6037 = true;
            if (target instanceof class_1657 player && !player.method_7325()) affectedPlayers.put(player, push);
            target.method_56918(entity);
        }
    }

    public void method_8350(boolean particles) {
        // Only sets air: no drops, sounds, particles or fire here, and the particles flag is
        // ignored; the game does all of these in this step.
        for (class_2338 pos : affectedBlocks) world.method_8650(pos, false);
    }

    /** Walks from the centre in 0.3 steps, losing 0.225 a step and each solid block's resistance; the target breaks if entered with strength left. */
    private boolean blastReaches(class_243 center, class_2338 target) {
        class_243 to = class_243.method_24953(target);
        double intensity = power * (0.7 + world.field_9229.method_43058() * 0.6);
        int steps = Math.max(1, (int) Math.ceil(center.method_1022(to) / 0.3));
        for (int i = 0; i <= steps && intensity > 0; i++) {
            class_2338 at = class_2338.method_49638(center.method_35590(to, (double) i / steps));
            class_2680 state = world.method_8320(at);
            if (!state.method_26215()) intensity -= (state.method_26204().method_9520() + 0.3) * 0.3;
            if (at.equals(target)) return intensity > 0;
            intensity -= 0.225;
        }
        return false;
    }

    /** Share of points on the entity's box with a clear line to the centre. */
    private double exposure(class_243 center, class_1297 target) {
        class_238 b = target.method_5829();
        int clear = 0, total = 0;
        // A fixed 27 points here; the game spaces its sample points by the size of the box.
        for (double fx = 0; fx <= 1; fx += 0.5) for (double fy = 0; fy <= 1; fy += 0.5) for (double fz = 0; fz <= 1; fz += 0.5) {
            class_243 point = new class_243(b.field_1323 + (b.field_1320 - b.field_1323) * fx, b.field_1322 + (b.field_1325 - b.field_1322) * fy, b.field_1321 + (b.field_1324 - b.field_1321) * fz);
            total++;
            if (world.method_17742(new class_3959(point, center, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, target)).method_17783() == class_239.class_240.field_1333) clear++;
        }
        return (double) clear / total;
    }
}
