// Stand-in for Minecraft's ServerWorld (net.minecraft.class_3218): the server's flat overworld; ticks time, entities and natural spawns.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager = new class_26(this);
    private final class_3215 chunkManager = new class_3215(this);

    public class_3218(MinecraftServer server, class_6880<class_1959> biome) {
        super(false, biome, new java.util.HashMap<>());
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }
    @Override public class_3218 method_8410() { return this; }
    public class_3215 method_14178() { return chunkManager; }
    public class_26 method_17983() { return persistentStateManager; }
    public class_1297 method_14190(UUID uuid) { return entityByUuid(uuid); }
    public Iterable<class_1297> method_27909() { return entityList(); }
    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }

    @Override
    public List<class_3222> method_18456() { return method_18766(p -> true); }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entityList()) if (e instanceof class_3222 p && predicate.test(p)) out.add(p);
        return out;
    }

    /** Particles go to the players within 32 blocks, whose client worlds are asked to show them (count times, once for 0); returns how many players. */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        List<class_3222> near = method_18766(p -> p.method_5649(x, y, z) < 32.0 * 32.0);
        for (class_3222 p : near) {
            class_746 client = host.Host.clientFor(p);
            // Each copy is added at the exact point with zero velocity, ignoring dx, dy, dz and
            // speed, where the game spreads copies by those offsets.
            for (int i = 0; client != null && i < Math.max(1, count); i++) client.method_37908().method_8466(particle, false, x, y, z, 0, 0, 0);
        }
        return near.size();
    }

    /** One server tick of this world: time, natural spawns, despawns, entities; an autosave each 6000 ticks. */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
        // Time of day always advances here; the game advances it only while the daylight cycle
        // rule is on.
        timeOfDay++;
        for (class_1311 group : new class_1311[] {class_1311.field_6302, class_1311.field_6294}) spawnNaturally(group);
        for (class_1297 e : entityList()) if (e instanceof class_1308 mob) mob.method_5982();
        tickEntities();
        if (time % 6000 == 0) persistentStateManager.method_125();
    }

    /** One spawn attempt per group per tick near a random player, under the group's cap, by biome weight and placement rules. */
    private void spawnNaturally(class_1311 group) {
        List<class_3222> players = method_18456();
        if (players.isEmpty()) return;
        int count = 0;
        for (class_1297 e : entityList()) if (e.method_5864().method_5891() == group) count++;
        if (count >= group.method_6134()) return;
        class_3222 player = players.get(field_9229.method_43048(players.size()));
        double angle = field_9229.method_43058() * Math.PI * 2, distance = 24.0 + field_9229.method_43058() * 40.0;
        int x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * distance), z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * distance);
        class_2338 pos = new class_2338(x, method_8624(class_2902.class_2903.field_13203, x, z), z);
        List<class_5483.class_1964> entries = method_23753(pos).comp_349().method_30966().method_31004(group).method_34994();
        int total = 0;
        for (class_5483.class_1964 entry : entries) total += entry.weight;
        if (total <= 0) return;
        int roll = field_9229.method_43048(total);
        class_5483.class_1964 chosen = null;
        for (class_5483.class_1964 entry : entries) if ((roll -= entry.weight) < 0) { chosen = entry; break; }
        if (chosen == null || !class_1317.method_20638(chosen.field_9389, this, class_3730.field_16459, pos, field_9229)) return;
        class_1297 entity = chosen.field_9389.method_5883(this);
        if (entity == null) return;
        entity.method_5808(x + 0.5, pos.method_10264(), z + 0.5, field_9229.method_43057() * 360.0F, 0.0F);
        // Local difficulty is fixed here; the game derives it from the world's difficulty, time
        // and the chunk at that spot.
        if (entity instanceof class_1308 mob) mob.method_5943(this, new class_1266(1.5F), class_3730.field_16459, null);
        method_8649(entity);
    }
}
