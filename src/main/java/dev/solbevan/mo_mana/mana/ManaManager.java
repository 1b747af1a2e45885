package dev.solbevan.mo_mana.mana;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.solbevan.mo_mana.advancement.ModAdvancements;
import dev.solbevan.mo_mana.casting.ServerCastingManager;
import dev.solbevan.mo_mana.network.MoManaNetworking;

import net.minecraft.class_1309;

/**
 * Lifecycle wiring for the {@link ManaData} component.
 *
 * <p>The server owns the number, the client only mirrors it: the tick below runs server-side
 * and a client is only ever sent a value.
 */
public final class ManaManager {

    /**
     * Pool size at which the big-pool advancement is granted.
     */
    private static final double POOL_MILESTONE = 500.0;

    private ManaManager() { }

    /** The mana component attached to {@code entity}. */
    public static ManaData of(class_1309 entity) {
        // Every living entity is expected to implement ManaHolder; the cast throws if one does
        // not.
        return ((ManaHolder) entity).mo_mana$getManaData();
    }

    /**
     * Whether {@code caster} can afford a draw of {@code charge}, counting the debt allowance.
     * Negative and NaN charges are refused.
     */
    public static boolean canCommit(class_1309 caster, double charge) {
        if (charge < 0 || Double.isNaN(charge)) return false;
        // The small tolerance lets a charge equal to the castable amount pass despite
        // floating-point rounding.
        return charge <= of(caster).getMaximumCastableMana() + 1.0e-6;
    }

    /** Grants the pool-size and empty-reservoir advancements. */
    private static void markPoolMilestones(net.minecraft.class_3222 player, ManaData mana) {
        if (mana.getMaxMana() >= POOL_MILESTONE)
            ModAdvancements.grant(player, ModAdvancements.MO_MANA_MO_PROBLEMS);
        // Checked every tick after the value may have changed; at exactly zero the empty-reservoir
        // advancement is granted.
        if (mana.getCurrentMana() <= 0)
            ModAdvancements.grant(player, ModAdvancements.MANALESS_BEHAVIOR);
    }

    /** Wires sync, lifecycle and regeneration onto the event buses. */
    public static void registerLifecycleHooks() {
        // Server tick end: regenerate first, then push.
        TickEvent.SERVER_POST.register(server -> {
            for (net.minecraft.class_3222 player : server.method_3760().method_14571()) {
                ManaData mana = of(player);
                boolean castPending = ServerCastingManager.isSpellPending(player);
                // Bring the freeze modifier up to date before ticking.
                ManaRegenFreeze.reconcile(player, castPending);
                mana.tick(castPending);
                // Sync after tick() so the client gets the value after regeneration; clearDirty()
                // must follow the send so the baseline matches what was sent.
                if (mana.isDirty()) {
                    MoManaNetworking.syncMana(player);
                    mana.clearDirty();
                }
                markPoolMilestones(player, mana);
            }
        });

        // Resync on join.
        PlayerEvent.PLAYER_JOIN.register(player -> of(player).markDirty());

        // Death and returning from the End construct fresh player instances. Carry the whole
        // component over, and apply the death handling when it was not an End return.
        PlayerEvent.PLAYER_CLONE.register((oldPlayer, newPlayer, wonGame) -> {
            ManaData newMana = of(newPlayer);
            ManaData oldMana = of(oldPlayer);
            newMana.copyFrom(oldMana);
            // A won game is the End return, where mana carries over unchanged.
            if (!wonGame)
                newMana.onDeath();
        });

        // Resync after respawn.
        PlayerEvent.PLAYER_RESPAWN.register((newPlayer, wonGame, removalReason) -> of(newPlayer).markDirty());

        EntityEvent.LIVING_DEATH.register((entity, source) -> {
            // LIVING_DEATH also calls onDeath() on the old instance, and the clone copies from it;
            // with manaOnDeath the result is the same either way.
            if (entity instanceof net.minecraft.class_3222 player) of(player).onDeath();
            return EventResult.pass();
        });
    }
}
