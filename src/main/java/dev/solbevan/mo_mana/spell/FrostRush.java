package dev.solbevan.mo_mana.spell;

import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.config.MoManaConfig;
import dev.solbevan.mo_mana.ground.FrostPath;
import dev.solbevan.mo_mana.ground.GroundEffectSpawner;
import dev.solbevan.mo_mana.network.GroundEffectS2CPayload;
import dev.solbevan.mo_mana.sound.SpellSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2743;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * A frost dash: freezes a path ahead of the caster and shoves them along it for the path's
 * travel time.
 */
public final class FrostRush {
    private record Rush(class_1309 caster, class_243 heading, FrostPath.Path path, long startTick) {
    }

    /**
     * Keyed weakly on the world so an unloaded world's rushes are dropped with it.
     */
    private static final Map<class_3218, List<Rush>> ACTIVE = new WeakHashMap<>();

    private FrostRush() {
    }

    /** Freezes a path along the caster's horizontal heading and starts the rush along it. */
    public static boolean cast(SpellContext context) {
        MoManaConfig.GroundEffects cfg = MoManaConfig.get().groundEffects;
        // Returns true even when nothing happens, so a disabled setting or a mounted caster still
        // counts the cast as done.
        if (!cfg.enabled || context.caster().method_5765()) {
            return true;
        }

        // Only the horizontal part of the aim is used; looking straight up or down falls back to
        // the body's yaw.
        class_243 aim = new class_243(context.direction().field_1352, 0.0, context.direction().field_1350);
        if (aim.method_1027() < 1.0E-6) {
            aim = class_243.method_1030(0.0F, context.caster().method_36454());
        }
        aim = aim.method_1029();

        // Speed is capped at 2.5 blocks per tick and the path at the configured radius and at most
        // 768 cells.
        double speed = Math.min(2.5, SpellScaling.projectileSpeed(context.force()) * 0.85);
        double length = Math.min(cfg.maxRadius, SpellScaling.radius(context.area(), 2.4));
        FrostPath.Path path = FrostPath.trace(context.world(), context.caster().method_19538(), aim,
                length, 1.0, speed, Math.min(cfg.maxCells, GroundEffectS2CPayload.MAX_CELLS));
        GroundEffectSpawner.frostPath(context.world(), path, cfg.groundDurationTicks, context.caster());

        SpellSounds.cast(context.world(), context.caster().method_19538(),
                context.composition().manipulation(), context.composition().tier());

        // The ground effect and sound still play when the path is too short to travel.
        if (path.length() < 0.5) {
            return true;
        }

        List<Rush> rushes = ACTIVE.computeIfAbsent(context.world(), ignored -> new ArrayList<>());
        // One rush at a time per caster: a second cast supersedes rather than stacking.
        rushes.removeIf(rush -> rush.caster() == context.caster());

        Rush rush = new Rush(context.caster(), aim, path, context.world().method_8510());
        rushes.add(rush);
        // The first push is applied at cast time so motion starts on the same tick, not the next.
        propel(rush, Math.min(path.speed(), path.length()));
        return true;
    }

    public static void tick(class_3218 world) {
        List<Rush> rushes = ACTIVE.get(world);
        if (rushes == null) {
            return;
        }
        rushes.removeIf(rush -> {
            class_1309 caster = rush.caster();
            // Removed casters, dead ones, spectators and ones moved to another world end the rush
            // without another push.
            if (caster.method_31481() || !caster.method_5805() || caster.method_7325() || caster.method_37908() != world) {
                return true;
            }
            long ticks = world.method_8510() - rush.startTick();
            // The last push is shortened to what remains, so the caster stops near the path's end
            // rather than past it.
            double remaining = rush.path().length() - ticks * rush.path().speed();
            // Hitting a wall horizontally or mounting something also ends the rush.
            if (ticks >= rush.path().travelTicks() || caster.field_5976 || caster.method_5765()) {
                // End by setting horizontal velocity to zero; vertical velocity is left to the game.
                propel(rush, 0.0);
                return true;
            }
            propel(rush, Math.min(rush.path().speed(), remaining));
            return false;
        });
        if (rushes.isEmpty()) {
            ACTIVE.remove(world);
        }
    }

    /** Sets horizontal velocity, keeping the vertical component, and syncs it to a player's client. */
    private static void propel(Rush rush, double speed) {
        class_1309 caster = rush.caster();
        caster.method_18800(rush.heading().field_1352 * speed, caster.method_18798().field_1351, rush.heading().field_1350 * speed);
        // Marks velocity as changed so it is sent to tracking clients.
        caster.field_6037 = true;
        if (caster instanceof class_3222 player) {
            // A player's own client is sent the velocity directly, since it controls its own
            // movement.
            player.field_13987.method_14364(new class_2743(player));
        }
    }

    /** Drops in-flight rushes for a world. */
    public static void clear(class_3218 world) {
        // Should be called when a world unloads or the server stops so no caster is pushed
        // afterwards.
        ACTIVE.remove(world);
    }
}
