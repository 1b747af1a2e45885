// Stand-in for Minecraft's Entity (net.minecraft.class_1297): only what the mod calls and the host needs.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

/**
 * Keeps flags, custom name and frozen ticks in plain fields rather than the game's data tracker,
 * and takes size from the type alone, never from pose or scale.
 */
public abstract class class_1297 {
    private static final AtomicInteger CURRENT_ID = new AtomicInteger();

    public enum class_5529 {
        field_26998(true, false), field_26999(true, false), field_27001(false, false), field_27002(false, false);
        private final boolean destroy, save;
        class_5529(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
    }

    private int id = CURRENT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final class_1299<?> type;
    private class_1937 world;
    private double x, y, z;
    public double field_6014, field_6036, field_5969;
    private float yaw, pitch;
    public float field_5982, field_6004;
    private class_243 velocity = class_243.field_1353;
    public boolean field_6037;
    public boolean field_5976, field_5992;
    private boolean onGround;
    public float field_6017;
    public int field_6012;
    protected final class_5819 field_5974 = class_5819.method_43047();
    protected final class_2945 field_6011;
    private int fireTicks;
    private int frozenTicks;
    private boolean noGravity, sneaking, invisible, invulnerable, customNameVisible;
    private class_2561 customName;
    private class_5529 removalReason;
    private class_1297 vehicle;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        // Unlike the game, the base class adds no tracked entries of its own before this call, so
        // the built tracker holds only what the subclass registers.
        method_5693(builder);
        this.field_6011 = builder.method_56911();
    }

    protected abstract void method_5693(class_2945.class_9222 builder);
    protected abstract void method_5749(class_2487 nbt);
    protected abstract void method_5652(class_2487 nbt);

    /**
     * Empty here; the game's version recalculates dimensions when the pose entry changes.
     */
    public void method_5674(class_2940<?> data) {}

    // --- identity -----------------------------------------------------------------
    public int method_5628() { return id; }
    public void method_5838(int id) { this.id = id; }
    public UUID method_5667() { return uuid; }
    public void method_5826(UUID uuid) { this.uuid = uuid; }
    public class_1299<?> method_5864() { return type; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world.method_8503(); }
    public class_5819 method_59922() { return field_5974; }
    public class_2945 method_5841() { return field_6011; }
    public class_8109 method_48923() { return world.method_48963(); }

    public class_2561 method_5477() { return customName != null ? customName : type.method_5897(); }
    /**
     * Returns the bare name; the game's display name adds team decoration and a hover event.
     */
    public class_2561 method_5476() { return method_5477(); }
    public void method_5665(class_2561 name) { this.customName = name; }
    public class_2561 method_5797() { return customName; }
    public void method_5880(boolean visible) { this.customNameVisible = visible; }
    public boolean method_5807() { return customNameVisible; }

    // --- position, rotation, size -------------------------------------------------
    public class_243 method_19538() { return new class_243(x, y, z); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public double method_23320() { return y + method_5751(); }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public class_1923 method_31476() { return new class_1923(method_24515()); }
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }
    public float method_5751() { return type.method_55686(); }
    public float method_17681() { return type.method_17685(); }
    public float method_17682() { return type.method_17686(); }
    public class_238 method_5829() {
        double w = method_17681() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }

    public float method_36454() { return yaw; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public float method_36455() { return pitch; }
    /**
     * Clamps every set to -90..90; the game's setter stores any finite pitch and clamps only when
     * turning by mouse.
     */
    public void method_36457(float pitch) { this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch)); }
    /**
     * Ignores tickDelta, where the game interpolates between previous and current pitch and yaw.
     */
    public class_243 method_5828(float tickDelta) { return class_243.method_1030(method_36455(), method_36454()); }
    public class_243 method_5720() { return method_5828(1.0F); }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.field_6014 = x; this.field_6036 = y; this.field_5969 = z;
        method_36456(yaw); method_36457(pitch);
        this.field_5982 = yaw; this.field_6004 = pitch;
    }

    /** Mouse look, as the game turns the player: 0.15 degrees per cursor pixel, pitch clamped. */
    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        float dYaw = (float) cursorDeltaX * 0.15F, dPitch = (float) cursorDeltaY * 0.15F;
        method_36457(pitch + dPitch);
        method_36456(yaw + dYaw);
        field_6004 = Math.max(-90.0F, Math.min(90.0F, field_6004 + dPitch));
        field_5982 += dYaw;
    }

    public double method_5739(class_1297 other) { return Math.sqrt(method_5858(other)); }
    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }
    public double method_5707(class_243 pos) { return method_5649(pos.field_1352, pos.field_1351, pos.field_1350); }
    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // --- motion -------------------------------------------------------------------
    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }
    public void method_18800(double x, double y, double z) { this.velocity = new class_243(x, y, z); }
    public void method_5762(double x, double y, double z) { this.velocity = velocity.method_1031(x, y, z); }
    public boolean method_24828() { return onGround; }
    public void method_24830(boolean onGround) { this.onGround = onGround; }
    public boolean method_5740() { return noGravity; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public boolean method_5765() { return vehicle != null; }

    /** Moves by a displacement, stopped by the collision boxes of blocks; then fall, landing and block contact. */
    public void method_5784(class_1313 type, class_243 movement) {
        // The movement type is ignored: unlike the game there is no piston push, sneaking edge
        // stop, step-up, or entity or world-border collision.
        class_243 moved = collide(movement);
        method_5814(x + moved.field_1352, y + moved.field_1351, z + moved.field_1350);
        boolean hitX = Math.abs(movement.field_1352 - moved.field_1352) > 1.0E-5, hitZ = Math.abs(movement.field_1350 - moved.field_1350) > 1.0E-5;
        field_5976 = hitX || hitZ;
        field_5992 = movement.field_1351 != moved.field_1351;
        onGround = field_5992 && movement.field_1351 < 0.0;
        class_2338 landing = class_2338.method_49637(x, y - 0.2, z);
        method_5623(moved.field_1351, onGround, world.method_8320(landing), landing);
        if (field_5976) velocity = new class_243(hitX ? 0.0 : velocity.field_1352, velocity.field_1351, hitZ ? 0.0 : velocity.field_1350);
        // Vertical speed is always zeroed on a vertical hit; the game lets the landed block
        // decide, so slime and beds bounce there.
        if (field_5992) velocity = new class_243(velocity.field_1352, 0.0, velocity.field_1350);
        touchBlocks();
    }

    private class_243 collide(class_243 movement) {
        class_238 box = method_5829();
        List<class_238> solids = blockBoxes(box.method_1012(movement.field_1352, movement.field_1351, movement.field_1350).method_1014(1.0E-7));
        double dx = movement.field_1352, dy = movement.field_1351, dz = movement.field_1350;
        for (class_238 s : solids) dy = clip(1, box, s, dy);
        box = box.method_989(0, dy, 0);
        boolean zFirst = Math.abs(dz) > Math.abs(dx);
        if (zFirst) { for (class_238 s : solids) dz = clip(2, box, s, dz); box = box.method_989(0, 0, dz); }
        for (class_238 s : solids) dx = clip(0, box, s, dx);
        box = box.method_989(dx, 0, 0);
        if (!zFirst) { for (class_238 s : solids) dz = clip(2, box, s, dz); }
        return new class_243(dx, dy, dz);
    }

    private List<class_238> blockBoxes(class_238 area) {
        List<class_238> out = new ArrayList<>();
        for (int bx = (int) Math.floor(area.field_1323); bx <= (int) Math.floor(area.field_1320); bx++)
            for (int by = (int) Math.floor(area.field_1322); by <= (int) Math.floor(area.field_1325); by++)
                for (int bz = (int) Math.floor(area.field_1321); bz <= (int) Math.floor(area.field_1324); bz++) {
                    class_2338 pos = new class_2338(bx, by, bz);
                    for (class_238 b : world.method_8320(pos).method_26220(world, pos).method_1090()) out.add(b.method_996(pos));
                }
        return out;
    }

    /** How far a box may move along one axis (0 x, 1 y, 2 z) before it meets a solid box. */
    private static double clip(int axis, class_238 box, class_238 solid, double d) {
        double[] a = {box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324};
        double[] s = {solid.field_1323, solid.field_1322, solid.field_1321, solid.field_1320, solid.field_1325, solid.field_1324};
        for (int other = 0; other < 3; other++) {
            if (other != axis && (a[other + 3] <= s[other] + 1.0E-7 || a[other] >= s[other + 3] - 1.0E-7)) return d;
        }
        if (d > 0 && a[axis + 3] <= s[axis] + 1.0E-7) return Math.min(d, s[axis] - a[axis + 3]);
        if (d < 0 && a[axis] >= s[axis + 3] - 1.0E-7) return Math.max(d, s[axis + 3] - a[axis]);
        return d;
    }

    /** Blocks the entity overlaps get their entity-collision hook, as the game calls it after each move. */
    private void touchBlocks() {
        class_238 box = method_5829().method_1014(-1.0E-5);
        for (int bx = (int) Math.floor(box.field_1323); bx <= (int) Math.floor(box.field_1320); bx++)
            for (int by = (int) Math.floor(box.field_1322); by <= (int) Math.floor(box.field_1325); by++)
                for (int bz = (int) Math.floor(box.field_1321); bz <= (int) Math.floor(box.field_1324); bz++) {
                    if (method_31481()) return;
                    class_2338 pos = new class_2338(bx, by, bz);
                    class_2680 state = world.method_8320(pos);
                    if (!state.method_26215()) state.method_26178(world, pos, this);
                }
    }

    /** Counts fall distance while falling and hands it to the landing on the block below. */
    protected void method_5623(double heightDifference, boolean onGround, class_2680 state, class_2338 landedPosition) {
        if (onGround) {
            // Calls the fall handler directly with multiplier 1, skipping the game's landed-block
            // hook, so hay bales or slime change no fall here.
            if (field_6017 > 0.0F) method_5747(field_6017, 1.0F, method_48923().method_48827());
            field_6017 = 0.0F;
        } else if (heightDifference < 0.0) {
            field_6017 -= (float) heightDifference;
        }
    }

    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) { return false; }

    // --- ticking, fire and frost ------------------------------------------------------
    public void method_5773() { method_5670(); }

    public void method_5670() {
        // Unlike the game's base tick, there is no portal, water or lava handling; only burning
        // and void damage.
        if (world.field_9236) return;
        if (fireTicks > 0) {
            if (method_5753()) {
                fireTicks = Math.max(0, fireTicks - 4);
            } else {
                if (fireTicks % 20 == 0) method_5643(method_48923().method_48817(), 1.0F);
                fireTicks--;
            }
        }
        if (y < world.method_31607() - 64) method_5643(method_48923().method_48838(), 4.0F);
    }

    public int method_20802() { return fireTicks; }
    public void method_20803(int ticks) { this.fireTicks = ticks; }
    public void method_56073(int ticks) { if (fireTicks < ticks) method_20803(ticks); }
    public void method_5646() { method_20803(Math.min(fireTicks, 0)); }
    public boolean method_5753() { return type.method_19946(); }
    public boolean method_5721() { return false; }
    public boolean method_5799() { return false; }

    public int method_32312() { return frozenTicks; }
    public void method_32317(int ticks) { this.frozenTicks = ticks; }
    public int method_32315() { return 140; }
    public boolean method_32314() { return frozenTicks >= method_32315(); }
    /**
     * Always true; the game returns false for types in the freeze-immune tag.
     */
    public boolean method_32316() { return true; }

    // --- damage, removal ----------------------------------------------------------
    public boolean method_5643(class_1282 source, float amount) { return false; }

    public boolean method_5679(class_1282 source) {
        // Lacks the game's bypass-invulnerability tag check and fire or fall immunity, so void
        // damage cannot hurt an invulnerable entity here.
        return method_31481() || invulnerable && !(source.method_5529() instanceof class_1657 p && p.method_7337());
    }

    public void method_56918(class_1297 explosionSource) {}

    public boolean method_5805() { return !method_31481(); }
    public boolean method_31481() { return removalReason != null; }
    public void method_31472() { method_5650(class_5529.field_26999); }

    public void method_5650(class_5529 reason) {
        if (removalReason == null) removalReason = reason;
        world.removeEntity(this);
    }

    /** Drops a stack as an item entity at the entity's feet (server side). */
    public class_1542 method_5775(class_1799 stack) {
        if (stack.method_7960() || world.field_9236) return null;
        // Spawns 0.25 above the feet; the game's one-argument drop uses a zero offset.
        class_1542 item = new class_1542(world, x, y + 0.25, z, stack);
        world.method_8649(item);
        return item;
    }

    // --- flags ---------------------------------------------------------------------
    /** Whether projectiles and aim may hit it: no by default; living entities say yes, as in the game. */
    public boolean method_5863() { return false; }
    public boolean method_5810() { return false; }
    public boolean method_5767() { return invisible; }
    public void method_5648(boolean invisible) { this.invisible = invisible; }
    public boolean method_5715() { return sneaking; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    public boolean method_7325() { return false; }

    // --- NBT ------------------------------------------------------------------------
    public class_2487 method_5647(class_2487 nbt) {
        class_2499 pos = new class_2499(), motion = new class_2499(), rotation = new class_2499();
        for (double d : new double[] {x, y, z}) pos.add(class_2489.method_23241(d));
        for (double d : new double[] {velocity.field_1352, velocity.field_1351, velocity.field_1350}) motion.add(class_2489.method_23241(d));
        rotation.add(class_2494.method_23244(yaw));
        rotation.add(class_2494.method_23244(pitch));
        nbt.method_10566("Pos", pos);
        nbt.method_10566("Motion", motion);
        nbt.method_10566("Rotation", rotation);
        nbt.method_10548("FallDistance", field_6017);
        // Written as an int, and CustomName as plain text; the game writes a short and JSON text,
        // plus Air, Silent, Glowing, tags and passengers.
        nbt.method_10569("Fire", fireTicks);
        nbt.method_10569("TicksFrozen", frozenTicks);
        nbt.method_10556("OnGround", onGround);
        nbt.method_10556("Invulnerable", invulnerable);
        nbt.method_25927("UUID", uuid);
        if (customName != null) nbt.method_10582("CustomName", customName.getString());
        if (customNameVisible) nbt.method_10556("CustomNameVisible", true);
        if (noGravity) nbt.method_10556("NoGravity", true);
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        class_2499 pos = nbt.method_10554("Pos", 6), motion = nbt.method_10554("Motion", 6), rotation = nbt.method_10554("Rotation", 5);
        if (pos.size() == 3) method_5814(num(pos, 0), num(pos, 1), num(pos, 2));
        if (motion.size() == 3) method_18800(num(motion, 0), num(motion, 1), num(motion, 2));
        if (rotation.size() == 2) { method_36456((float) num(rotation, 0)); method_36457((float) num(rotation, 1)); }
        field_6014 = x; field_6036 = y; field_5969 = z; field_5982 = yaw; field_6004 = pitch;
        field_6017 = nbt.method_10583("FallDistance");
        fireTicks = nbt.method_10550("Fire");
        frozenTicks = nbt.method_10550("TicksFrozen");
        onGround = nbt.method_10577("OnGround");
        invulnerable = nbt.method_10577("Invulnerable");
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        if (nbt.method_10545("CustomName")) customName = class_2561.method_43470(nbt.method_10558("CustomName"));
        customNameVisible = nbt.method_10577("CustomNameVisible");
        noGravity = nbt.method_10577("NoGravity");
        method_5749(nbt);
    }

    private static double num(class_2499 list, int i) { return ((class_2514) list.get(i)).method_10697(); }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", x=" + String.format("%.2f", x) + ", y=" + String.format("%.2f", y) + ", z=" + String.format("%.2f", z) + "]";
    }
}
