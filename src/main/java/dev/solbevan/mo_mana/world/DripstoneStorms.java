package dev.solbevan.mo_mana.world;

import dev.solbevan.mo_mana.block.ConjuredDripstoneBlock;
import dev.solbevan.mo_mana.block.ModBlocks;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.entity.ModEntityTags;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellEffects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Dripstone disturbed by Condense: a rain of spikes from the ceiling over the area, and a wave
 * of spikes rising from the ground in rings around the center.
 *
 * <p>Spikes are conjured dripstone blocks, removed again when their spike ends. Everything a
 * storm still has to do is kept per level and dropped when the level unloads.
 */
public final class DripstoneStorms {

    /** One running piece of a storm, ticked after its level; answers true once it is done. */
    private interface Part {
        boolean tick(class_3218 world, long now);
    }

    /** Keyed weakly on the world so an unloaded world's storms are dropped with it. */
    private static final Map<class_3218, List<Part>> ACTIVE = new WeakHashMap<>();

    private DripstoneStorms() {
    }

    /**
     * Rains spikes from the ceiling over the area, if enough of it is covered. Each pulse forms
     * hanging spikes under the ceiling, which fall once formed.
     */
    public static void rain(class_3218 world, class_243 center, double radius, ManipulationTier tier, @Nullable UUID owner) {
        MoManaConfig.Dripstone cfg = MoManaConfig.get().dripstone;
        if (!cfg.enabled) {
            return;
        }
        // The config's maxRadius caps the cast radius, for the survey and the columns alike.
        double reach = Math.min(radius, cfg.maxRadius);
        CeilingSurvey.Result ceiling = CeilingSurvey.survey(world, center, reach, cfg.ceilingScanHeight);
        // Open ground, or a ceiling too patchy, gives no rain at all.
        if (ceiling.coverage() < cfg.minCeilingCoverage) {
            return;
        }
        // The same footprint the survey walked: every column within the rounded-up radius.
        int r = Math.max(1, (int) Math.ceil(reach));
        class_2338 origin = class_2338.method_49638(center);
        List<class_2338> columns = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz <= r * r) {
                    columns.add(origin.method_10069(dx, 0, dz));
                }
            }
        }
        // Any positive rate rounds up to at least one spike per pulse, and maxSpikesPerPulse caps
        // it. E.g. 29 columns at 0.1 per block gives ceil(2.9) = 3.
        int spikes = Math.min(cfg.maxSpikesPerPulse, (int) Math.ceil(columns.size() * cfg.spikesPerPulsePerBlock));
        // Held at 1 or more so the modulo below never divides by zero.
        int pulse = Math.max(1, cfg.rainPulseTicks);
        // A cave roof keeps raining longer: the full bonus when no covered column sees the sky.
        long start = world.method_8510();
        // E.g. 200 ticks with caveShare 0.5 and a bonus of 1.0 gives 200 × 1.5 = 300 ticks.
        long end = start + Math.round(cfg.rainDurationTicks * (1.0 + ceiling.caveShare() * cfg.caveDurationBonus));
        class_2680 state = spike(true, tier);
        add(world, (w, now) -> {
            // Pulses fire only on ticks an exact multiple of pulse after start. A tick this part
            // does not run on is skipped, not made up.
            if ((now - start) % pulse == 0) {
                form(w, columns, spikes, state, owner);
            }
            // Ends on the tick it reaches end, after that tick's pulse. Spikes already formed go
            // on as parts of their own.
            return now >= end;
        });
    }

    /**
     * Raises rings of spikes from the ground, one ring further out every interval. Each ring
     * hurts and lifts what stands on it as it rises.
     */
    public static void wave(class_3218 world, class_243 center, double radius, ManipulationTier tier, @Nullable UUID owner) {
        MoManaConfig.Dripstone cfg = MoManaConfig.get().dripstone;
        if (!cfg.enabled) {
            return;
        }
        // One ring per block of the capped radius, and at least one. E.g. radius 3.2 gives 4
        // rings.
        int rings = Math.max(1, (int) Math.ceil(Math.min(radius, cfg.maxRadius)));
        class_2338 origin = class_2338.method_49638(center);
        class_2680 state = spike(false, tier);
        // The first ring rises one interval after the cast, around the center rather than on it.
        for (int ring = 1; ring <= rings; ring++) {
            // The loop variable is copied into a local the lambda can capture.
            int distance = ring;
            // E.g. an interval of 5 ticks raises ring 3 fifteen ticks after the cast.
            long riseAt = world.method_8510() + (long) ring * cfg.waveRingIntervalTicks;
            add(world, (w, now) -> {
                if (now < riseAt) {
                    return false;
                }
                rise(w, origin, distance, state, owner);
                return true;
            });
        }
    }

    public static void tick(class_3218 world) {
        List<Part> parts = ACTIVE.get(world);
        if (parts == null) {
            return;
        }
        long now = world.method_8510();
        // Parts added while ticking (new spikes, pins) start on the next tick.
        for (Part part : List.copyOf(parts)) {
            if (part.tick(world, now)) {
                // Lambdas and Falling compare by identity, so only this part is removed.
                parts.remove(part);
            }
        }
        // Drops the world's entry once it is idle, so the map holds only worlds with storms.
        if (parts.isEmpty()) {
            ACTIVE.remove(world);
        }
    }

    /** Drops the storms of a world. */
    public static void clear(class_3218 world) {
        // Only pending parts go. Blocks already placed stay as they are.
        ACTIVE.remove(world);
    }

    private static void add(class_3218 world, Part part) {
        ACTIVE.computeIfAbsent(world, ignored -> new ArrayList<>()).add(part);
    }

    private static class_2680 spike(boolean hanging, ManipulationTier tier) {
        // The 0-based ordinal becomes the 1-based TIER, as ModBlocks.state does.
        return ModBlocks.DRIPSTONE.get().method_9564()
                .method_11657(ConjuredDripstoneBlock.HANGING, hanging)
                .method_11657(ConjuredDripstoneBlock.TIER, tier.ordinal() + 1);
    }

    /** One rain pulse: up to {@code count} spikes, under the ceilings of columns drawn at random. */
    private static void form(class_3218 world, List<class_2338> columns, int count, class_2680 state, @Nullable UUID owner) {
        MoManaConfig.Dripstone cfg = MoManaConfig.get().dripstone;
        int formed = 0;
        // Stops after count spikes, or once every column has been tried.
        for (int i = 0; i < columns.size() && formed < count; i++) {
            // Shuffled only as far as it is drawn, so each column is tried at most once a pulse.
            Collections.swap(columns, i, i + world.field_9229.method_43048(columns.size() - i));
            class_2338 ceiling = CeilingSurvey.ceilingAbove(world, columns.get(i), cfg.ceilingScanHeight);
            // Uncovered columns form nothing, and neither do those whose ceiling already holds
            // a spike: the spike is what the column meets first, and it is not an anchor.
            class_2338 pos = ceiling == null ? null : ceiling.method_10074();
            // A column whose cell is not air, or where the block cannot be set, is skipped without
            // using up one of the count.
            if (pos == null || !world.method_8320(pos).method_26215() || !world.method_8501(pos, state)) {
                continue;
            }
            // The Falling part checks its own block every tick, so a spike broken before dropAt
            // simply ends.
            add(world, new Falling(pos, state, world.method_8510() + cfg.spikeFormTicks, owner));
            formed++;
        }
    }

    /** Raises one ring of the wave: spikes on the ground at that distance, then the hits. */
    private static void rise(class_3218 world, class_2338 origin, int ring, class_2680 state, @Nullable UUID owner) {
        MoManaConfig.Dripstone cfg = MoManaConfig.get().dripstone;
        // Every spike of one ring shares this end, so the ring sinks all at once.
        long end = world.method_8510() + cfg.waveSpikeLifetimeTicks;
        // Linked, so bodies are hit in the order they were found.
        Set<class_1309> struck = new LinkedHashSet<>();
        for (int dx = -ring; dx <= ring; dx++) {
            for (int dz = -ring; dz <= ring; dz++) {
                // Cells whose rounded distance equals ring make a band one block wide. E.g. ring 2
                // takes (2,1) at √5 ≈ 2.24, but not (2,2) at √8 ≈ 2.83, which rounds to 3.
                if (Math.round(Math.sqrt(dx * dx + dz * dz)) != ring) {
                    continue;
                }
                class_2338 pos = ground(world, origin.method_10069(dx, 0, dz));
                if (pos == null || !world.method_8501(pos, state)) {
                    continue;
                }
                add(world, (w, now) -> {
                    if (now < end) {
                        return false;
                    }
                    // Only the spike itself is removed; whatever replaced it stays.
                    if (w.method_8320(pos).equals(state)) {
                        w.method_8650(pos, false);
                    }
                    return true;
                });
                // The spike reaches a block above its own cell.
                struck.addAll(bodiesIn(world, new class_238(pos).method_1012(0.0, 1.0, 0.0), owner));
            }
        }
        // A body standing across several spikes of the ring is hit once.
        for (class_1309 body : struck) {
            hurt(world, body, cfg.waveDamage, owner);
            SpellEffects.push(body, body.method_19538(), 0.0, cfg.waveLift);
        }
    }

    /** The air cell resting on solid ground nearest {@code pos}, within two blocks up or down. */
    @Nullable
    private static class_2338 ground(class_3218 world, class_2338 pos) {
        // Prefers the given height, then one up before one down, then two.
        for (int dy : new int[] {0, 1, -1, 2, -2}) {
            class_2338 at = pos.method_10086(dy);
            if (world.method_8320(at).method_26215() && !world.method_8320(at.method_10074()).method_26215()) {
                return at;
            }
        }
        return null;
    }

    /** Living bodies in the box, leaving out spectators and the storm's owner. */
    private static List<class_1309> bodiesIn(class_3218 world, class_238 box, @Nullable UUID owner) {
        // UUID.equals(null) is false, so with no owner no body is left out.
        return world.method_8390(class_1309.class, box, body -> body.method_5805() && !body.method_7325()
                && !body.method_5667().equals(owner));
    }

    /** Condense damage, credited to the owner while the owner is in this world. */
    private static void hurt(class_3218 world, class_1309 body, double amount, @Nullable UUID owner) {
        SpellEffects.damage(body, ModDamageTypes.source(world, ModDamageTypes.CONDENSE,
                owner == null ? null : world.method_14190(owner)), amount);
    }

    /** Holds a body where it stands for {@code ticks}, unless its type cannot be impaled. */
    private static void pin(class_3218 world, class_1309 body, int ticks) {
        if (!body.method_5805() || body.method_5864().method_20210(ModEntityTags.CANNOT_BE_IMPALED)) {
            return;
        }
        class_243 at = body.method_19538();
        long until = world.method_8510() + ticks;
        add(world, (w, now) -> {
            // Ends when time is up or the body has died. Until then the body is put back on its
            // spot and stilled every tick.
            if (now >= until || !body.method_5805()) {
                return true;
            }
            body.method_33574(at);
            body.method_18800(0.0, 0.0, 0.0);
            body.field_6037 = true;
            return false;
        });
    }

    /** A spike hanging under the ceiling until it has formed, then falling a block a tick. */
    private static final class Falling implements Part {
        private final class_2680 state;
        private final long dropAt;
        /**
         * The height it formed at, so fall damage counts the whole drop.
         */
        private final int top;
        @Nullable
        private final UUID owner;
        /**
         * Moves down as the spike falls.
         */
        private class_2338 pos;

        private Falling(class_2338 pos, class_2680 state, long dropAt, @Nullable UUID owner) {
            this.pos = pos;
            this.state = state;
            this.dropAt = dropAt;
            this.top = pos.method_10264();
            this.owner = owner;
        }

        @Override
        public boolean tick(class_3218 world, long now) {
            // A spike broken or replaced meanwhile is gone.
            if (!world.method_8320(pos).equals(state)) {
                return true;
            }
            // Until formed it only hangs, and the check above still ends it if it is broken.
            if (now < dropAt) {
                return false;
            }
            class_2338 below = pos.method_10074();
            List<class_1309> struck = bodiesIn(world, new class_238(below), owner);
            // Falls only into an air cell with no body in it. A body or any block stops it.
            if (struck.isEmpty() && world.method_8320(below).method_26215()) {
                world.method_8650(pos, false);
                world.method_8501(below, state);
                pos = below;
                return false;
            }
            // It lands: on bodies, hurt by the height fallen and pinned, or shattered on the ground.
            MoManaConfig.Dripstone cfg = MoManaConfig.get().dripstone;
            // E.g. formed at y 70 and landing on a body at y 66 gives 4 blocks times
            // fallDamagePerBlock, capped at maxFallDamage. A hit on the first step counts 1 block.
            double damage = Math.min(cfg.maxFallDamage, (top - below.method_10264()) * cfg.fallDamagePerBlock);
            for (class_1309 body : struck) {
                hurt(world, body, damage, owner);
                pin(world, body, cfg.impalePinTicks);
            }
            // Removed both on a hit and on the ground, so a landed spike never stays.
            world.method_8650(pos, false);
            return true;
        }
    }
}
