/*
 * Builds one particle-pattern payload for an impact and sends it to each player that
 * Watchers.around returns within TRACKING_RANGE of the origin. It then sends the same payload to
 * the casting player if that player was not among them, so the caster gets it at most once.
 */
package dev.solbevan.mo_mana.spell;

import dev.architectury.networking.NetworkManager;
import dev.solbevan.mo_mana.casting.SpellContext;
import dev.solbevan.mo_mana.network.SpellParticlePatternS2CPayload;
import dev.solbevan.mo_mana.network.Watchers;

import net.minecraft.class_243;
import net.minecraft.class_3222;

/** Broadcasts a completed manipulation impact to clients that can actually see it. */
public final class SpellParticleEffects {

    private static final double TRACKING_RANGE = 96.0D;

    private SpellParticleEffects() {
    }

    public static void impact(SpellContext context, class_243 origin, double radius, double power) {
        // A near-zero direction cannot be normalised, so straight up is sent instead; otherwise
        // the unit vector is sent.
        class_243 direction = context.direction().method_1027() < 1.0E-6D
                ? new class_243(0D, 1D, 0D) : context.direction().method_1029();
        // Radius and power are floored before narrowing to float. For example, radius 0.1 is sent
        // as 0.25 and power 0 as 0.1. The last field comes from the world's random source.
        SpellParticlePatternS2CPayload payload = new SpellParticlePatternS2CPayload(
                context.composition().manipulation().id(), context.composition().form().id(),
                (byte) context.composition().tier().ordinal(), origin, direction,
                (float) Math.max(0.25D, radius), (float) Math.max(0.1D, power),
                context.world().field_9229.method_43055());
        boolean casterIncluded = false;
        for (class_3222 watcher : Watchers.around(context.world(), origin, TRACKING_RANGE)) {
            NetworkManager.sendToPlayer(watcher, payload);
            // This is a reference comparison against the caster entity. It records whether the
            // loop has already delivered the payload to the caster, which the check below uses to
            // skip a second send.
            casterIncluded |= watcher == context.caster();
        }
        // The caster always sees their own impact, even outside the tracking range.
        class_3222 caster = context.casterPlayer();
        if (!casterIncluded && caster != null) {
            NetworkManager.sendToPlayer(caster, payload);
        }
    }
}
