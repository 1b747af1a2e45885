// Stand-in for Minecraft's World (net.minecraft.class_1937): a flat world (stone at y <= 63) with stored blocks, entities, time and explosions.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936 {
    /** Explosion sources: NONE keeps blocks, the others break them (mob griefing is on). */
    public enum class_7867 { field_40888, field_40890 }

    public static final int FLOOR_Y = 63;
    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();
    final Map<Long, class_2680> blocks;
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final Map<UUID, class_1297> byUuid = new HashMap<>();
    private final class_6880<class_1959> biome;
    private class_8109 damageSources;
    protected long time, timeOfDay;

    protected class_1937(boolean isClient, class_6880<class_1959> biome, Map<Long, class_2680> blocks) {
        this.field_9236 = isClient;
        this.biome = biome;
        this.blocks = blocks;
    }

    // --- blocks ---------------------------------------------------------------------
    @Override
    public class_2680 method_8320(class_2338 pos) {
        // Plain air here; the game returns void air outside the height limits.
        if (method_31606(pos)) return class_2246.field_10124.method_9564();
        class_2680 stored = blocks.get(pos.method_10063());
        if (stored != null) return stored;
        return (pos.method_10264() <= FLOOR_Y ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); }

    /**
     * The flags are ignored here, so there are no neighbour updates or block callbacks, which the
     * game drives from them.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (method_31606(pos) || method_8320(pos).equals(state)) return false;
        blocks.put(pos.method_10063(), state);
        return true;
    }

    /**
     * Always air here; the game leaves the block's fluid in place and honours the move flag.
     */
    public boolean method_8650(class_2338 pos, boolean move) { return method_8501(pos, class_2246.field_10124.method_9564()); }

    /**
     * Fixed overworld bounds here; the game reads them from the dimension type.
     */
    public int method_31607() { return -64; }
    public int method_31600() { return 320; }
    public boolean method_31606(class_2338 pos) { return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600(); }

    /** The y above the highest block with a collision box in the column (the heightmap types agree here). */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = method_31600() - 1; y >= method_31607(); y--) {
            class_2338 pos = new class_2338(x, y, z);
            if (!method_8320(pos).method_26220(this, pos).method_1110()) return y + 1;
        }
        return method_31607();
    }

    @Override
    public boolean method_8311(class_2338 pos) {
        for (int y = pos.method_10264(); y < method_31600(); y++) {
            if (method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())).method_26225()) return false;
        }
        return true;
    }

    /** Host plumbing for spawn rules: sky light (no light engine: open sky 15, else 0) less the night's darkness. */
    public int skyLight(class_2338 pos) { return method_8311(pos) ? 15 : 0; }
    public int lightLevel(class_2338 pos) {
        long day = timeOfDay % 24000L;
        return Math.max(0, skyLight(pos) - (day >= 13000L && day < 23000L ? 11 : 0));
    }

    // --- entities -------------------------------------------------------------------
    public class_1297 method_8469(int id) { return entities.get(id); }
    public class_1297 entityByUuid(UUID uuid) { return byUuid.get(uuid); }
    /** Host plumbing: every entity in the world, in spawn order. */
    public List<class_1297> entityList() { return new ArrayList<>(entities.values()); }

    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || byUuid.containsKey(entity.method_5667()) || entities.containsKey(entity.method_5628())) return false;
        entities.put(entity.method_5628(), entity);
        byUuid.put(entity.method_5667(), entity);
        return true;
    }

    /** Host plumbing: drops a removed entity from the lists (Entity.remove calls it). */
    public void removeEntity(class_1297 entity) {
        if (entities.get(entity.method_5628()) == entity) entities.remove(entity.method_5628());
        if (byUuid.get(entity.method_5667()) == entity) byUuid.remove(entity.method_5667());
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (e != except && !e.method_31481() && e.method_5829().method_994(box) && (predicate == null || predicate.test(e))) out.add(e);
        }
        return out;
    }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (type.isInstance(e) && !e.method_31481() && e.method_5829().method_994(box) && (predicate == null || predicate.test(type.cast(e)))) out.add(type.cast(e));
        }
        return out;
    }

    /** Host plumbing: one tick of every entity, as the game's tickEntity does it (previous position, age, tick). */
    public void tickEntities() {
        for (class_1297 e : entityList()) {
            if (e.method_31481() || e.method_5765()) continue;
            e.field_6014 = e.method_23317();
            e.field_6036 = e.method_23318();
            e.field_5969 = e.method_23321();
            e.field_5982 = e.method_36454();
            e.field_6004 = e.method_36455();
            e.field_6012++;
            e.method_5773();
        }
    }

    // --- time, randomness, registries -----------------------------------------------------
    public long method_8510() { return time; }
    public long method_8532() { return timeOfDay; }
    @Override public class_5819 method_8409() { return field_9229; }
    @Override public class_5455 method_30349() { return host.DataRegistries.MANAGER; }
    /**
     * One biome for every position here.
     */
    @Override public class_6880<class_1959> method_23753(class_2338 pos) { return biome; }
    public MinecraftServer method_8503() { return null; }

    public class_8109 method_48963() {
        if (damageSources == null) damageSources = new class_8109(method_30349());
        return damageSources;
    }

    // --- effects without output (sound, particles, world events) -----------------------
    @Override public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {}
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {}
    @Override public void method_20290(int eventId, class_2338 pos, int data) {}
    public void method_8466(class_2394 effect, boolean alwaysSpawn, double x, double y, double z, double vx, double vy, double vz) {}

    // --- explosions -------------------------------------------------------------------------
    public class_1927 method_8437(class_1297 entity, double x, double y, double z, float power, class_7867 type) {
        return method_8454(entity, null, null, x, y, z, power, false, type, null, null, null);
    }

    public class_1927 method_8454(class_1297 entity, class_1282 damageSource, class_5362 behavior, double x, double y, double z, float power,
                                  boolean createFire, class_7867 type, class_2394 particle, class_2394 emitterParticle, class_6880<class_3414> sound) {
        class_1927 explosion = new class_1927(this, entity, damageSource, behavior, x, y, z, power, type != class_7867.field_40888);
        if (!field_9236) {
            explosion.method_8348();
            explosion.method_8350(true);
        }
        return explosion;
    }
}
