package dev.solbevan.mo_mana.ground;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * One field of ground reaction: a type, the cells it covers, the surveyed surface of each cell, and when every cell
 * arrives.
 *
 * <p>The reaction reaches a cell {@code distance * interval} ticks after the cast.</p>
 */
public final class GroundField {

    private final GroundEffectType type;
    /**
     * What hangs in the air above the floor, if anything; the ground stays a while after it clears.
     */
    @Nullable
    private final CloudType cloud;
    private final class_2338 origin;
    private final List<SurfaceFlood.Cell> cells;
    private final Map<Long, Float> surfaces = new HashMap<>();
    private final Map<Long, Integer> arrivals = new HashMap<>();
    /**
     * The one entity this reaction leaves alone, if any, referenced by UUID; see {@link #canHarm}.
     */
    @Nullable
    private UUID spared;

    /** Where the cloud hangs, counted from each column's surveyed surface. */
    public static final double CLOUD_HEIGHT = 5.0;

    private final long startTick;
    /** Ticks between cell arrivals: how long the spread takes (cell distance × this). */
    private final int cellIntervalTicks;
    /** How long a cell stays reacted once it has arrived. */
    private final int groundDurationTicks;
    /**
     * How long the cloud hangs, counted from the cast. Zero -> no cloud. See {@link CloudType}
     */
    private final int cloudDurationTicks;

    public GroundField(GroundEffectType type, @Nullable CloudType cloud, class_2338 origin, List<SurfaceFlood.Cell> cells, long startTick, int cellIntervalTicks, int groundDurationTicks, int cloudDurationTicks) {
        this.type = type;
        this.cloud = cloud;
        this.origin = origin;
        // The cells are copied, so later changes to the caller's list do not affect this field.
        this.cells = List.copyOf(cells);
        this.startTick = startTick;
        // The interval and ground time are at least 1 tick. A non-positive cloud time becomes 0,
        // which means no cloud is active.
        this.cellIntervalTicks = Math.max(1, cellIntervalTicks);
        this.groundDurationTicks = Math.max(1, groundDurationTicks);
        this.cloudDurationTicks = Math.max(0, cloudDurationTicks);

        for (SurfaceFlood.Cell cell : this.cells) {
            // Keyed by absolute column. Duplicate columns keep the last cell's surface and
            // arrival.
            long key = SurfaceFlood.columnKey(origin.method_10263() + cell.dx(), origin.method_10260() + cell.dz());
            this.surfaces.put(key, origin.method_10264() + cell.surfaceYOffset());
            this.arrivals.put(key, cell.distance() * this.cellIntervalTicks);
        }
    }

    /** Exempts one entity from being harmed by this field. Chainable. */
    public GroundField sparing(@Nullable UUID entity) {
        this.spared = entity;
        return this;
    }

    @Nullable
    public UUID spared() {
        return spared;
    }

    /**
     * Whether the reaction may harm {@code entity} at {@code pos}: {@link #affects}, except for the spared entity.
     */
    public boolean canHarm(long now, class_243 pos, UUID entity) {
        // A null spared UUID never equals a real one, so unspared fields can harm everyone.
        return !entity.equals(spared) && affects(now, pos);
    }

    public GroundEffectType type() {
        return type;
    }

    @Nullable
    public CloudType cloud() {
        return cloud;
    }

    public class_2338 origin() {
        return origin;
    }

    public List<SurfaceFlood.Cell> cells() {
        return cells;
    }

    public long startTick() {
        return startTick;
    }

    public int cellIntervalTicks() {
        return cellIntervalTicks;
    }

    public int groundDurationTicks() {
        return groundDurationTicks;
    }

    public int cloudDurationTicks() {
        return cloudDurationTicks;
    }

    /** Tick (relative to cast) this cell is reached by the spread. */
    public int arrivalTick(SurfaceFlood.Cell cell) {
        return cell.distance() * cellIntervalTicks;
    }

    /**
     * Tick (relative to cast) this cell stops reacting. Under a cloud every cell stands until the ground time has
     * passed after the cloud clears; without one, each cell stands the ground time from its arrival.
     */
    public int expiryTick(SurfaceFlood.Cell cell) {
        if (cloud != null) {
            // Under a cloud, expiry is the same for every cell, regardless of arrival: cloud 100 +
            // ground 60 gives 160.
            return cloudDurationTicks + groundDurationTicks;
        }
        return arrivalTick(cell) + groundDurationTicks;
    }

    /** Tick (relative to cast) the last cell stops reacting: the field is gone from here on. */
    public int lifetimeTicks() {
        // An empty field has lifetime 0, so it expires at once.
        int longest = 0;
        for (SurfaceFlood.Cell cell : cells) {
            longest = Math.max(longest, expiryTick(cell));
        }
        return longest;
    }

    public boolean isExpired(long now) {
        return now - startTick >= lifetimeTicks();
    }

    /** Whether the cloud is still in the air. */
    public boolean cloudActive(long now) {
        return cloud != null && now - startTick < cloudDurationTicks;
    }

    /** Whether a standing cell lies under {@code pos}: column match plus feet near the surveyed surface. */
    public boolean affects(long now, class_243 pos) {
        long key = SurfaceFlood.columnKey(pos);
        Float surface = surfaces.get(key);
        if (surface == null) return false;

        // Accept feet from a little below to a little above the surveyed surface.
        double dy = pos.field_1351 - surface;
        // Feet count from 0.6 below to 1.6 above the surface, which covers slabs and small hops.
        if (dy < -0.6 || dy > 1.6) return false;

        int age = (int) (now - startTick);
        Integer arrival = arrivals.get(key);
        if (arrival == null || age < arrival) return false;
        // This must match expiryTick, or a cell's reaction and the field's removal would disagree.
        return age < (cloud != null ? cloudDurationTicks + groundDurationTicks : arrival + groundDurationTicks);
    }

    /**
     * Whether {@code pos} is inside the hanging cloud: over a covered column, between just below the surveyed surface
     * and just above the cloud height.
     */
    public boolean insideCloud(long now, class_243 pos) {
        if (!cloudActive(now)) return false;
        Float surface = surfaces.get(SurfaceFlood.columnKey(pos));
        if (surface == null) return false;
        // The range runs from 0.6 below the surface to one block above the cloud height, which is
        // 6 blocks over the surface.
        return pos.field_1351 >= surface - 0.6 && pos.field_1351 <= surface + CLOUD_HEIGHT + 1.0;
    }

    /** The surveyed surface Y for a column, if this field covers it at all. */
    @Nullable
    public Float surfaceAt(int x, int z) {
        return surfaces.get(SurfaceFlood.columnKey(x, z));
    }

    /** Field centre: the origin column at the origin Y. */
    public class_243 center() {
        return new class_243(origin.method_10263() + 0.5, origin.method_10264(), origin.method_10260() + 0.5);
    }

    /** Bounding radius: the furthest covered cell plus one block. */
    public double radius() {
        // A Chebyshev distance, so the radius bounds a square. An empty field gives 1.
        int furthest = 0;
        for (SurfaceFlood.Cell cell : cells) {
            furthest = Math.max(furthest, Math.max(Math.abs(cell.dx()), Math.abs(cell.dz())));
        }
        return furthest + 1.0;
    }

    /** Feet-column Y for a sampled entity position. */
    public static int floorY(double y) {
        return class_3532.method_15357(y);
    }
}
