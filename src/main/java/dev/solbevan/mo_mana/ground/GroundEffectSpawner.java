package dev.solbevan.mo_mana.ground;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.network.GroundEffectS2CPayload;
import dev.solbevan.mo_mana.network.Watchers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * The single funnel for ground effects: this flood-fills the requested area, registers the field server-side and
 * sends one packet to every player near enough to see it.
 */
public final class GroundEffectSpawner {

    private GroundEffectSpawner() {
    }

    /**
     * Freezes the cells of a traced path, sparing the caster.
     */
    public static void frostPath(class_3218 world, FrostPath.Path path, int durationTicks,
                                 class_1297 caster) {
        if (path.flood().isEmpty()) return;
        // The cell interval is 1, so each cell's arrival is the traced tick, and there is no
        // cloud.
        GroundField field = new GroundField(GroundEffectType.FROZEN, null, path.flood().origin(), path.flood().cells(), world.method_8510(), 1, durationTicks, 0).sparing(caster.method_5667());
        GroundEffects.add(world, field);
        var payload = GroundEffectS2CPayload.of(field);
        // Only players within TRACKING_RANGE of the centre are told. Players further away never
        // learn of this field.
        for (class_3222 player : Watchers.around(world, field.center(), TRACKING_RANGE)) {
            NetworkManager.sendToPlayer(player, payload);
        }
    }

    /** How far away players are told about a new field. */
    private static final double TRACKING_RANGE = 96.0;

    /**
     * Lays a ground reaction that spreads by the global cell interval.
     *
     * @param ticks how long each cell stands; water types are stretched by the configured multiplier
     */
    public static void ground(class_3218 world, class_243 center, double radius, int ticks, GroundEffectType type) {
        spawn(world, center, radius, ticks, type, null, 0, null);
    }

    /**
     * Same, but sparing one entity.
     */
    public static void ground(class_3218 world, class_243 center, double radius, int ticks, GroundEffectType type,
                              @Nullable class_1297 spare) {
        spawn(world, center, radius, ticks, type, null, 0, spare);
    }

    /**
     * Raises a cloud over the flooded footprint, with the cloud's ground type beneath it.
     *
     * @param cloudTicks how long the cloud hangs
     * @param lingerTicks how long the ground stays after it clears
     */
    public static void cloud(class_3218 world, class_243 center, double radius, int cloudTicks, int lingerTicks,
                             CloudType cloud) {
        // The ground duration given is the linger time, which spawn stretches for water. Under a
        // cloud, every cell expires at cloudTicks plus that ground time after the cast.
        spawn(world, center, radius, lingerTicks, cloud.ground(), cloud, cloudTicks, null);
    }

    /**
     * Charges the standing wet cells within {@code radius} of {@code center}, laying a
     * {@link GroundEffectType#DESTABILIZED} field over them. Dry ground is untouched.
     *
     * @return whether any wet cell was found to charge
     */
    public static boolean energize(class_3218 world, class_243 center, double radius, int durationTicks) {
        MoManaConfig.GroundEffects cfg = MoManaConfig.get().groundEffects;
        // A disabled config or a non-positive duration charges nothing and returns false.
        if (!cfg.enabled || durationTicks <= 0) return false;
        List<GroundField> fields = GroundEffects.fields(world);
        List<GroundField> snapshot;
        synchronized (fields) {
            snapshot = List.copyOf(fields);
        }
        long now = world.method_8510();
        // The multiplier is clamped to at least 1, so water never shortens: 100 ticks × 1.5 gives
        // 150.
        int lifetime = (int) (durationTicks * Math.max(1.0, cfg.wetDurationMultiplier));
        // Caps the charged cells per wet field at 768, even when the config allows more.
        int budget = Math.min(cfg.maxCells, GroundEffectS2CPayload.MAX_CELLS);
        boolean any = false;
        for (GroundField field : snapshot) {
            // Each live wet field is charged separately and becomes its own destabilized field.
            // The wet field is kept.
            if (field.type() != GroundEffectType.WET || field.isExpired(now)) continue;
            List<SurfaceFlood.Cell> charged = new ArrayList<>();
            for (SurfaceFlood.Cell cell : field.cells()) {
                if (charged.size() >= budget) break;
                double x = field.origin().method_10263() + cell.dx() + 0.5;
                double z = field.origin().method_10260() + cell.dz() + 0.5;
                double distance = Math.sqrt((x - center.field_1352) * (x - center.field_1352) + (z - center.field_1350) * (z - center.field_1350));
                if (distance > radius) continue;
                double y = field.origin().method_10264() + cell.surfaceYOffset();
                // Only cells the wet field currently affects count, meaning cells that have
                // arrived and not yet expired.
                if (!field.affects(now, new class_243(x, y + 0.1, z))) continue;
                // The rounded horizontal distance becomes the cell's arrival step. With interval
                // 1, a cell 3.6 blocks out arrives at tick 4.
                charged.add(new SurfaceFlood.Cell(cell.dx(), cell.dz(), cell.surfaceYOffset(), (int) Math.round(distance)));
            }
            if (charged.isEmpty()) continue;
            // The charge spreads outward from the centre one block per tick.
            GroundField live = new GroundField(GroundEffectType.DESTABILIZED, null, field.origin(), charged, now, 1, lifetime, 0);
            GroundEffects.add(world, live);
            var payload = GroundEffectS2CPayload.of(live);
            for (class_3222 player : Watchers.around(world, center, TRACKING_RANGE)) {
                NetworkManager.sendToPlayer(player, payload);
            }
            any = true;
        }
        return any;
    }

    /**
     * The shared path for ground and cloud. The radius is capped by config and the cells by
     * min(config, 768). An empty flood sends nothing.
     */
    private static void spawn(class_3218 world, class_243 center, double radius, int groundTicks,
                              GroundEffectType type, @Nullable CloudType cloud, int cloudTicks,
                              @Nullable class_1297 spare) {
        MoManaConfig.GroundEffects cfg = MoManaConfig.get().groundEffects;
        if (!cfg.enabled) return;
        // Water stays longer, by the configured multiplier.
        int lifetime = type.isWater() ? (int) (groundTicks * Math.max(1.0, cfg.wetDurationMultiplier)) : groundTicks;
        double capped = Math.min(radius, cfg.maxRadius);
        SurfaceFlood.Flood flood = SurfaceFlood.spread(world, center, capped, Math.min(cfg.maxCells, GroundEffectS2CPayload.MAX_CELLS));
        if (flood.isEmpty()) return;

        // spared is only set when an entity was given.
        GroundField field = new GroundField(type, cloud, flood.origin(), flood.cells(), world.method_8510(), cfg.cellIntervalTicks, lifetime, cloudTicks).sparing(spare == null ? null : spare.method_5667());
        GroundEffects.add(world, field);
        var payload = GroundEffectS2CPayload.of(field);
        for (class_3222 player : Watchers.around(world, center, TRACKING_RANGE)) {
            NetworkManager.sendToPlayer(player, payload);
        }
    }
}
